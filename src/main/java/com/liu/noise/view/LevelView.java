package com.liu.noise.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水平仪气泡：圆形水准泡，气泡随两个倾角偏离中心。
 */
public class LevelView extends View {

    /**
     * A tilt of this many radians or more puts the bubble on the rim.
     */
    private static final float MAX_ANGLE = (float) (Math.PI / 4);

    private float horzAngle;
    private float verticalAngle;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
        bubblePaint.setColor(Color.parseColor("#00ff00"));
    }

    /**
     * Angles in radians: the first moves the bubble along x, the second along y, as LevelActivity
     * shows them in tvv_horz and tvv_vertical.
     */
    public void setAngle(float horzAngle, float verticalAngle) {
        this.horzAngle = horzAngle;
        this.verticalAngle = verticalAngle;
        invalidate();
    }

    /**
     * Bubble centre offset from the view centre, at most maxOffset away.
     */
    private float[] bubbleOffset(float maxOffset) {
        float dx = horzAngle / MAX_ANGLE * maxOffset;
        float dy = verticalAngle / MAX_ANGLE * maxOffset;
        float length = (float) Math.hypot(dx, dy);
        if (length > maxOffset) {
            dx = dx * maxOffset / length;
            dy = dy * maxOffset / length;
        }
        return new float[]{dx, dy};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        float bubbleRadius = radius / 5;
        canvas.drawCircle(cx, cy, radius, ringPaint);
        canvas.drawCircle(cx, cy, bubbleRadius, ringPaint);
        float[] offset = bubbleOffset(radius - bubbleRadius);
        canvas.drawCircle(cx + offset[0], cy + offset[1], bubbleRadius, bubblePaint);
    }
}
