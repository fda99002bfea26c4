/*
 * Four priority levels, each mapped to a color resource id; URGENT and IMPORTANT share one color,
 * and the string argument is not stored.
 */
package com.liu.thingtodo.model;

import com.liu.phonefreak.R;

public enum TodoPriority {
    URGENT_IMPORTANT("0", R.color.color_880000),
    URGENT("1", R.color.color_8b6914),
    IMPORTANT("2", R.color.color_8b6914),
    COMMOM("3", R.color.color_505050);

    public int color;

    TodoPriority(String name, int color) {
        this.color = color;
    }
}
