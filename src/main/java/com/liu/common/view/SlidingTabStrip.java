/*
 * Draws a selection underline beneath the child tab views and a full-width border line along the
 * bottom edge. setIndicatorPosition stores the current position and the fraction of the way toward
 * the next tab. onDraw uses that fraction to slide the underline between the two tabs' edges and
 * to blend their colors. Colors come from a caller-supplied colorizer when one is set, otherwise
 * from an internal list that cycles by position; setSelectedIndicatorColors drops any custom
 * colorizer.
 */
package com.liu.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SlidingTabStrip extends LinearLayout {

  private final int bottomBorderThickness;
  private final Paint bottomBorderPaint;

  private final int selectedIndicatorThickness;
  private final Paint selectedIndicatorPaint;

  private final int bottomBorderColor;

  private final IndicatorColorizer defaultColorizer;
  private SlidingTabLayout.TabColorizer customColorizer;

  private int selectedPosition;
  private float positionOffset;

  public SlidingTabStrip(Context context) {
    this(context, null);
  }

  public SlidingTabStrip(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SlidingTabStrip(Context context, AttributeSet attrs, int style) {
    super(context, attrs, style);
    // LinearLayout skips onDraw when it has no background unless this flag is cleared, and the
    // underline is drawn only in onDraw.
    setWillNotDraw(false);

    final float density = getResources().getDisplayMetrics().density;

    final int themeForegroundColor =  0xFF888888;
    bottomBorderColor = withAlpha(themeForegroundColor, (byte)0x26);
    defaultColorizer = new IndicatorColorizer();
    defaultColorizer.setIndicatorColors(0xFF33B5E5);

    // Evaluates to 0 pixels on any density, so the border rectangle drawn in onDraw has zero
    // height.
    bottomBorderThickness = (int) (0f * density);
    bottomBorderPaint = new Paint();
    bottomBorderPaint.setColor(bottomBorderColor);

    selectedIndicatorThickness = (int)(3f * density);
    selectedIndicatorPaint = new Paint();
  }

  private static int withAlpha(int color, byte alpha) {
    return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
  }

  /**
   * Mixes each channel with ratio weighting color1 and drops alpha: ratio 0.25, with red 200 in
   * color1 and 0 in color2, gives 50.
   */
  private static int blendColors(int color1, int color2, float ratio){
    final float inverseRatio = 1 - ratio;
    final float red = (Color.red(color1) * ratio)
        + (Color.red(color2) * inverseRatio);
    final float green = (Color.green(color1) * ratio)
        + (Color.green(color2) * inverseRatio);
    final float blue = (Color.blue(color1) * ratio)
        + (Color.blue(color2) * inverseRatio);
    return Color.rgb((int)red, (int)green, (int)blue);
  }

  void setIndicatorPosition(int position, float positionOffset) {
     selectedPosition = position;
     this.positionOffset = positionOffset;
    invalidate();
  }

  @Override protected void onDraw(Canvas canvas) {
    final int height = getHeight();
    final int childCount = getChildCount();
    final SlidingTabLayout.TabColorizer tabColorizer = customColorizer != null ? customColorizer : defaultColorizer;

    // Thick colored underline below the current selection
    if (childCount > 0) {
      // selectedPosition must name an existing child here, since getChildAt gives null for an
      // index out of range.
      View selectedTitle = getChildAt(selectedPosition);
      int left = selectedTitle.getLeft();
      int right = selectedTitle.getRight();
      int color = tabColorizer.getIndicatorColor(selectedPosition);

      if (positionOffset > 0f && selectedPosition < (childCount - 1)) {
        int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
        if (color != nextColor) {
          // nextColor gets the offset's weight, so at offset 0.25 the color has moved a quarter of
          // the way toward the next tab's.
          color = blendColors(nextColor, color, positionOffset);
        }

        // Draw the selection partway between the tabs
        View nextTitle = getChildAt(selectedPosition + 1);
        // Each edge is interpolated linearly: a left of 0, a next left of 200 and an offset of 0.5
        // put the indicator's left at 100.
        left = (int)(positionOffset * nextTitle.getLeft() +
            (1.0f - positionOffset) * left);
        right = (int)(positionOffset * nextTitle.getRight() +
            (1.0f - positionOffset) * right);
      }

      // The indicator paint gets no color in the constructor, so it must be set before every draw.
      selectedIndicatorPaint.setColor(color);
      canvas.drawRect(left, height - selectedIndicatorThickness, right,
            height, selectedIndicatorPaint);
    }

    // Thin underline along the entire bottom edge
    canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
  }

  void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
    this.customColorizer = customTabColorizer;
    invalidate();
  }

  void setSelectedIndicatorColors(int... colors) {
    // Make sure that the custom colorizer is removed
    customColorizer = null;
    // The varargs array itself is stored, and an empty one would make the modulo in
    // getIndicatorColor divide by zero.
    defaultColorizer.setIndicatorColors(colors);
    invalidate();
  }

  private static class IndicatorColorizer implements SlidingTabLayout.TabColorizer {

    private int[] indicatorColors;

    @Override
    public final int getIndicatorColor(int position) {
      // Cycles through the list: with three colors, position 4 maps to index 1.
      return indicatorColors[position % indicatorColors.length];
    }

    void setIndicatorColors(int... colors) {
      this.indicatorColors = colors;
    }
  }

}
