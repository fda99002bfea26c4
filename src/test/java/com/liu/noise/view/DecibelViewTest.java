/*
 * Builds a decibel gauge from explicit attributes, sets values and reads back rendered pixels at
 * rotated points. This shows which ticks are lit and where the max and min markers sit. pixel
 * redraws the whole view on each lookup, so every read reflects the latest setter call.
 */
package com.liu.noise.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.liu.phonefreak.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecibelViewTest {

    private DecibelView view;

    /** The colour at (x, y) from the ring's centre, turned clockwise by degrees around it. */
    private int pixel(double degrees, float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        float density = view.getResources().getDisplayMetrics().density;
        double angle = Math.toRadians(degrees);
        x *= density;
        y *= density;
        // Rotates (x, y) clockwise about a centre at half the width across and 260 dp down; at 0
        // degrees, (0, -100) is 100 dp straight above that centre.
        return bitmap.getPixel((int) (view.getWidth() / 2 + x * Math.cos(angle) - y * Math.sin(angle)),
                (int) ((180 + 80) * density + x * Math.sin(angle) + y * Math.cos(angle)));
    }

    /** The colour at the middle of the tick the given number of ticks from the first. */
    private int tickPixel(int tick) {
        // Ticks are 3 degrees apart starting from -125, and the extra degree aims at a tick's
        // middle. 100 dp is halfway along a tick running from 90 to 110 dp, and tick 48 lands at
        // 20 degrees.
        return pixel(1 - 125 + 3 * tick, 0, -100);
    }

    /** The colour at the middle of the max/min marker for a value in dB. */
    private int markerPixel(int db) {
        // A value maps to db / 1.22 ticks of 3 degrees each, e.g. 90 dB to about 221 degrees past
        // -125; the marker is probed 7.5 dp aside at 122.5 dp out.
        return pixel(-125 + db / 1.22f * 3f, 7.5f, -122.5f);
    }

    @Test
    public void lightsTheTicksOfTheValueSet() {
        view = new DecibelView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.outsideRoundRadius, "120dp")
                .addAttribute(R.attr.colorRoundRadius, "80dp")
                .addAttribute(R.attr.lineRoundStart, "90dp")
                .addAttribute(R.attr.lineRoundLength, "20dp")
                .addAttribute(R.attr.currentLineRoundLength, "25dp")
                .addAttribute(R.attr.currentValueTextSize, "40sp")
                .addAttribute(R.attr.currentValueTextColor, "#ffffffff")
                .addAttribute(R.attr.lineRoundRadiusColor, "#ffff0000")
                .addAttribute(R.attr.lineRoundRadiusBgColor, "#ff00ff00")
                .addAttribute(R.attr.startAngle, "125")
                .build());
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 500);

        view.setDb(61);
        // 61 dB sweeps 150 degrees: ticks 0 to 49 are lit, the rest keep the background colour.
        assertEquals(Color.RED, tickPixel(10));
        assertEquals(Color.RED, tickPixel(48));
        assertEquals(Color.GREEN, tickPixel(60));
        // 20 dB reaches only about 16 ticks, so tick 20 shows the background colour again.
        view.setDb(20);
        assertEquals(Color.GREEN, tickPixel(20));

        int marker = Color.parseColor("#ff4639");
        // No marker is drawn here before a maximum is set.
        assertEquals(0, Color.alpha(markerPixel(90)));
        view.setMaxDb(90);
        assertEquals(marker, markerPixel(90));
        view.setMinDb(30);
        assertEquals(marker, markerPixel(30));
    }

    @Test
    public void aViewMadeInCodeWithoutAttributesDraws() {
        // Passes if drawing a view built from only a context throws nothing; there is no
        // assertion.
        view = new DecibelView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 400, 500);
        view.setDb(61);
        view.draw(new Canvas(Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888)));
    }
}
