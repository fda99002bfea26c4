/*
 * Image view that sets its measured height to 25/47 of the width it is offered.
 */
package com.liu.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TwoOneImageView extends AppCompatImageView {
    public TwoOneImageView(Context context) {
        super(context);
    }

    public TwoOneImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoOneImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wSize  = MeasureSpec.getSize(widthMeasureSpec);
        // Multiplying before dividing keeps precision: a width of 470 gives 11750 / 47 = 250.
        setMeasuredDimension(wSize, wSize * 25 / 47);
    }
}
