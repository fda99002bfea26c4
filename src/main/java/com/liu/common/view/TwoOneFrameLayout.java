/*
 * Frame layout whose measured height is half the width it is offered, giving a two-to-one box.
 */
package com.liu.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TwoOneFrameLayout extends FrameLayout {
    public TwoOneFrameLayout(Context context) {
        super(context);
    }

    public TwoOneFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoOneFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wSize  = MeasureSpec.getSize(widthMeasureSpec);
        // Children were already measured by super with the original specs; integer division rounds
        // down, so a width of 601 gives 300.
        setMeasuredDimension(wSize, wSize * 1 / 2);
    }
}
