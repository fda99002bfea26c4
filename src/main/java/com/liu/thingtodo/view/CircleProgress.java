/*
 * Draws a grey ring and, over it, a blue arc from twelve o'clock whose angle is held in sweep. A
 * Runnable on the view's own message queue adds to that angle and reposts itself every second
 * until reset removes it. startAnim calls reset first, so repeated starts leave only one pending
 * step.
 */
package com.liu.thingtodo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度：灰色底环上画一段蓝色圆弧，startAnim() 后圆弧像秒针一样每秒前进6度，一分钟走满一圈；reset() 停止并清空。
 */
public class CircleProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float sweep = 0;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Wraps after a full circle: 354 becomes 360 and is drawn whole for a second, then 360
            // % 360 + 6 gives 6.
            sweep = sweep % 360 + 6;
            invalidate();
            postDelayed(this, 1000);
        }
    };

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0xffdddddd);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(0xff046cea);
    }

    public void startAnim() {
        reset();
        postDelayed(step, 1000);
    }

    public void reset() {
        removeCallbacks(step);
        sweep = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke so the ring isn't cut at the view's edges.
        float half = ringPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(oval, ringPaint);
        canvas.drawArc(oval, -90, sweep, false, arcPaint);
    }
}
