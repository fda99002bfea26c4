/*
 * Draws a ring-shaped decibel gauge with an outer circle, a ring of tick lines, highlighted ticks
 * up to the current level, a gradient-coloured arc, a needle line, two end markers, bitmap markers
 * for the minimum and maximum, and the level as text. Sizes and colours are read from XML
 * attributes in the constructor and fixed into the paints. The centre, the arc rectangle and the
 * sweep gradient are rebuilt in onSizeChanged. setDb, setMinDb and setMaxDb store their values and
 * invalidate, and onDraw turns each value into a canvas rotation about the centre.
 */
package com.liu.noise.view;

import app.res2.MiscValues;
import com.liu.phonefreak.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**环形分贝指示控件*/
public class DecibelView extends View {
    private int currentValueTextColor;
    private float currentValueTextSize;
    private float colorRoundRadius;//颜色环半径
    private float outsideRoundRadius;//中间圆半径
    private float startAngle;
    private int lineRoundRadiusColor;
    private float currentLineRoundLength;//当前分贝高亮环形进度长度
    private float lineRoundLength; //分割线环形进度长度
    private float lineRoundStart;//分割线环形起始点距离
    private int lineRoundRadiusBgColor;

    Paint outsidePaint, lineRoundRadiusPaint, valuePaint, tickPaint, arcPaint, currentLinePaint, unitPaint;
    //SweepGradient 梯度扫描
    private int[] sweepColors = {0xff009ad6, 0xff3cdf5f, 0xffcdd513, 0xffff4639, 0xff26282c};
    /**
     * Built in onSizeChanged and centred on the view centre, so onDraw relies on a size change
     * having happened first; the same instance is shared by the arc and the needle, each setting
     * its own local matrix before use.
     */
    private SweepGradient sweepGradient;
    private int currentDb = 0;
    private int minDb = 0;
    private int maxDb = 0;
    /**
     * Current level as an angle in degrees along the tick ring, not in dB; derived in setDb.
     */
    float currentSweep = 0;//当前分贝占总长度的进度值
    private static float dbScale = 1.22f;//分贝制的倍率
    private static float tickAngle = 3f;//每格的角度
    int viewWidth, centerX, centerY;
    RectF colorRect;
    /**
     * With 1.22 dB per 3° tick, the full 96-tick span (288°) covers 96 * 1.22 = 117.12 dB.
     */
    private static float tickCount = 96f;//总计格数
    private Bitmap indicatorBitmap;
    private Matrix gradientMatrix = new Matrix();

    public DecibelView(Context context) {
        this(context, null);
    }

    public DecibelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecibelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before initPaints, because the paints copy text size and colours
        // from these fields at creation time.
        readAttributes(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     */
    private float dipToPx(float dipValue)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getResources().getDisplayMetrics());
    }

    /**
     * 实例化画一圈颜色的圆环矩形
     */
    private void updateColorRect() {
        colorRect = new RectF();
        colorRect.left = centerX - colorRoundRadius;
        colorRect.top = centerY - colorRoundRadius;
        colorRect.right = centerX + colorRoundRadius;
        colorRect.bottom = centerY + colorRoundRadius;
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The marker bitmap is loaded even when attrs is null, since both min and max markers are
        // always drawn.
        indicatorBitmap = ((BitmapDrawable) getResources().getDrawable(MiscValues.decibel_max_value)).getBitmap();
        // With no attrs nothing more is read: radii, colors and startAngle stay 0.
        if (attrs == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DecibelView, defStyleAttr, 0);
        outsideRoundRadius = a.getDimension(R.styleable.DecibelView_outsideRoundRadius, 402);
        colorRoundRadius = a.getDimension(R.styleable.DecibelView_colorRoundRadius, 325);
        currentLineRoundLength = a.getDimension(R.styleable.DecibelView_currentLineRoundLength, 339);
        lineRoundLength = a.getDimension(R.styleable.DecibelView_lineRoundLength, 342);
        lineRoundStart = a.getDimension(R.styleable.DecibelView_lineRoundStart, 525);
        currentValueTextSize = a.getDimension(R.styleable.DecibelView_currentValueTextSize, spToPx(60));
        currentValueTextColor = a.getColor(R.styleable.DecibelView_currentValueTextColor, 0x33000000);
        lineRoundRadiusColor = a.getColor(R.styleable.DecibelView_lineRoundRadiusColor, 0x33ffffff);
        lineRoundRadiusBgColor = a.getColor(R.styleable.DecibelView_lineRoundRadiusBgColor, 0x0bffffff);
        startAngle = a.getFloat(R.styleable.DecibelView_startAngle, 125.0F);
        a.recycle();
    }

    /**
     * 将sp值转换为px大小，保证尺寸大小不变
     */
    private float spToPx(float spValue)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }

    /**
     * 创建梯度分贝指示环的扫描渐变
     */
    private void updateSweepGradient() {
        sweepGradient = new SweepGradient(centerX, centerY, sweepColors, null);
    }

    // 初始画笔
    private void initPaints() {
        //分贝数画笔参数
        valuePaint = new Paint();
        valuePaint.setTextSize(currentValueTextSize);
        valuePaint.setAntiAlias(true);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setColor(currentValueTextColor);
        valuePaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

        //分割线画笔参数
        lineRoundRadiusPaint = new Paint();
        lineRoundRadiusPaint.setAntiAlias(true);
        lineRoundRadiusPaint.setStyle(Paint.Style.STROKE);
        lineRoundRadiusPaint.setColor(lineRoundRadiusColor);
        lineRoundRadiusPaint.setStrokeWidth(5);

        //总环画笔参数
        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(lineRoundRadiusBgColor);
        tickPaint.setStrokeWidth(5);

        //描边圆圈
        outsidePaint = new Paint();
        outsidePaint.setAntiAlias(true);
        outsidePaint.setStyle(Paint.Style.STROKE);
        outsidePaint.setColor(lineRoundRadiusBgColor);
        outsidePaint.setStrokeWidth(dipToPx(3));

        //分贝指示线画笔参数
        currentLinePaint = new Paint();
        currentLinePaint.setAntiAlias(true);
        currentLinePaint.setStyle(Paint.Style.STROKE);
        currentLinePaint.setStrokeWidth(10);

        //分贝单位画笔参数
        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setStyle(Paint.Style.FILL);
        unitPaint.setColor(currentValueTextColor);
        unitPaint.setTextSize(spToPx(20));
        unitPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

        //有颜色环画笔参数
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(dipToPx(4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int i;
        super.onDraw(canvas);

        //绘制最大的圆环
        canvas.drawCircle(centerX, centerY, this.outsideRoundRadius, this.outsidePaint);

        //绘制一圈圆环指示
        canvas.save();
        // Ticks are drawn straight up from the centre, so rotating by 1 - startAngle puts the
        // first tick 1° past the arc start (with startAngle 125 the arc starts at 145° in canvas
        // angles, the first tick at 146°).
        canvas.rotate(1 - this.startAngle, this.centerX, this.centerY);
        i = 0;
        // Since i <= 96, 97 ticks are drawn 3° apart, spanning 288° from the first tick.
        while (i <= tickCount) {
            canvas.drawLine(this.centerX, (this.centerY - this.lineRoundStart) - this.lineRoundLength, this.centerX, this.centerY - this.lineRoundStart, this.tickPaint);
            canvas.rotate(tickAngle, this.centerX, this.centerY);
            i++;
        }
        canvas.restore();

        //绘制颜色环高亮指示
        canvas.save();
        canvas.rotate(1 - this.startAngle, this.centerX, this.centerY);
        i = 0;
        // i is an int, so i += tickAngle adds 3 each pass; the loop walks tick angles 0, 3, 6, ...
        // up to the truncated currentSweep.
        while (i <= ((int) this.currentSweep)) {
            // A tick is lit only if the level reaches at least halfway (1.5°) past it: with
            // currentSweep 150, ticks at 0 to 147 are lit (50 ticks) and the tick at 150 is not.
            if (currentSweep - i >=tickAngle/2) {
                canvas.drawLine(centerX, (centerY - lineRoundStart) - lineRoundLength, centerX,
                        centerY - lineRoundStart, lineRoundRadiusPaint);
            }
            canvas.rotate(tickAngle, centerX, centerY);
            i += tickAngle;
        }
        canvas.restore();

        //绘制有颜色的圆恢
        canvas.save();
        // SweepGradient starts its colours at 0° (three o'clock); rotating it by 270 - startAngle
        // makes the first colour begin where the arc below begins.
        gradientMatrix.setRotate(270 - startAngle, centerX, centerY);
        sweepGradient.setLocalMatrix(gradientMatrix);
        arcPaint.setShader(sweepGradient);
        // The arc runs symmetrically about twelve o'clock, startAngle degrees to each side: with
        // 125 it starts at 145° and sweeps 250°.
        canvas.drawArc(colorRect, 270 - startAngle, startAngle * 2, false, arcPaint);
        arcPaint.setShader(null);
        canvas.restore();

        //绘制当前明显颜色线条指示
        canvas.save();
        // The needle uses the same base rotation as the ticks plus currentSweep, so it lines up
        // with the last highlighted tick position.
        canvas.rotate(1 - startAngle + currentSweep, centerX, centerY);
        // The gradient is counter-rotated as the needle turns so the needle takes its colour from
        // the gradient; with startAngle 125 and currentSweep 150 the rotation is 270 * (1 - 150 /
        // 250) = 108°.
        gradientMatrix.setRotate(270 * (1 - currentSweep / (startAngle * 2)), centerX, centerY);
        sweepGradient.setLocalMatrix(gradientMatrix);
        currentLinePaint.setShader(sweepGradient);
        canvas.drawLine(centerX, (centerY - lineRoundStart) - currentLineRoundLength, centerX,
                centerY - lineRoundStart, currentLinePaint);
        currentLinePaint.setShader(null);
        canvas.restore();

        //绘制两端指示线
        canvas.save();
        arcPaint.setColor(0xff009ad6);
        // Start marker, nudged 0.2° past the first tick's angle.
        canvas.rotate((float) ((1 - this.startAngle) + 0.2d), this.centerX, this.centerY);
        canvas.drawLine(this.centerX, dipToPx(8) + (this.centerY - dipToPx(95)), this.centerX, this.centerY - dipToPx(95), this.arcPaint);
        canvas.restore();
        canvas.save();
        arcPaint.setColor(0xffcf4036);
        // 360 - 72 equals 288, the span of the tick ring, so this end marker sits 0.2° short of
        // the last tick at 1 - startAngle + 288.
        canvas.rotate((float) ((((1 - this.startAngle) + 360) - 72) - 0.2d), this.centerX, this.centerY);
        canvas.drawLine(this.centerX, dipToPx(8) + (this.centerY - dipToPx(95)), this.centerX, this.centerY - dipToPx(95), this.arcPaint);
        canvas.restore();

        //绘制最大值与最小值指示图标
        canvas.save();
        // maxDb is converted to an angle like setDb does for the level (dB / 1.22 * 3°), but from
        // -startAngle, so it sits 1° before the matching tick.
        canvas.rotate(-this.startAngle + maxDb / this.dbScale * this.tickAngle, this.centerX, this.centerY);
        // The bitmap's left edge is placed at centerX, so after rotation it lies just clockwise of
        // the radial line, 10dp outside the outer circle.
        canvas.drawBitmap(this.indicatorBitmap, this.centerX, (this.centerY - this.outsideRoundRadius) - dipToPx(10), this.valuePaint);
        canvas.restore();

        canvas.save();
        canvas.rotate(-this.startAngle + minDb / this.dbScale * this.tickAngle, this.centerX, this.centerY);
        canvas.drawBitmap(this.indicatorBitmap, this.centerX, (this.centerY - this.outsideRoundRadius) - dipToPx(10), this.valuePaint);
        canvas.restore();

        //绘制分贝文本
        float fontHeight = -this.valuePaint.ascent();
        float currentValueTextWidth = this.valuePaint.measureText(currentDb+"");
        // The number is centred horizontally (shifted 10px left), and the baseline is set half the
        // ascent below the centre, then raised 20px, to centre the digits vertically.
        canvas.drawText(currentDb + "", this.centerX - (currentValueTextWidth / 2) - 10, (this.centerY + (fontHeight / 2)) -20 , this.valuePaint);//分贝值的中间点
        // "dB" starts at the right edge of the centred number's measured width, so the two texts
        // sit side by side.
        canvas.drawText("dB", this.centerX + (currentValueTextWidth / 2), (this.centerY + (fontHeight / 2)) -20, this.unitPaint);//"dB"紧跟在分贝值后面

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getWidth();
        centerX = viewWidth / 2;
        int viewHeight = getHeight();
        // centerY is set from 180dp plus the colour ring radius, not from the view height, so the
        // gauge keeps a fixed offset from the top.
        centerY = (int) (dipToPx(180) + colorRoundRadius);
        updateColorRect();
        updateSweepGradient();
    }

    /**
     * 设置当前值
     * @param currentDb 当前值
     */
    public void setDb(float currentDb) {
        // The text shows the truncated integer, while the angle below uses the full float value.
        this.currentDb = (int) currentDb;
        // Example: 61 dB gives 61 / 1.22 = 50 ticks, so currentSweep = 150°.
        currentSweep = tickAngle * (currentDb / dbScale);// (currentDb / dbScale)表示一共过去了多少步 乘以每步角度 表示一共过去了多少角度
        invalidate();
    }

    /**
     * 修改最大声音值
     * @param max 最大声音值
     */
    public void setMaxDb(int max) {
        // Stored in dB; onDraw converts it to an angle on each draw.
        maxDb = max;
        invalidate();
    }

    /**
     * 修改最小声音值
     * @param min 最小声音值
     */
    public void setMinDb(int min) {
        minDb = min;
        invalidate();
    }

}
