/*
 * Keeps a grid cell's container and title view together.
 */
package com.liu.thingtodo.adapter;

import android.widget.FrameLayout;
import android.widget.TextView;

public class GridItemHolder {
    public FrameLayout container;
    public TextView title;
}
