/*
 * Draws one line from the bottom centre of the view to the point (endX, endY), once both
 * coordinates have been set away from their -1 default; the stroke width comes from
 * StraightEdgeActivity.dpToPx.
 */
package com.liu.noise.view;

import com.liu.phonefreak.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.liu.noise.activity.StraightEdgeActivity;

public class LineView extends View {
    public float endX = -1;
    public float endY = -1;
    Paint linePaint = null;

    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is created lazily on the first draw and then reused for every later draw.
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(getResources().getColor(R.color.color_ff0000));
            linePaint.setStrokeWidth(StraightEdgeActivity.dpToPx(getContext(), 1.5f));
        }
        // -1 in either coordinate means no endpoint yet, so nothing is drawn.
        if (endX != -1 && endY != -1)
            canvas.drawLine(getWidth() / 2, getHeight(), endX, endY, linePaint);
    }
}
