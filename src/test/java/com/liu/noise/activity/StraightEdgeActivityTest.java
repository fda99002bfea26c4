/*
 * Lays out the ruler activity on a 360 x 640 dp xhdpi screen. It checks the ruler's drawn length
 * in millimetres and where its millimetre ticks fall. It also checks that dragging the hand moves
 * the indicator only sideways.
 */
package com.liu.noise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.res2.IdValues;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StraightEdgeActivityTest {

    @Test
    public void rulerIs150MillimetresWithMillimetreTicks() {
        StraightEdgeActivity activity = Robolectric.buildActivity(StraightEdgeActivity.class).setup().get();
        View ruler = activity.findViewById(IdValues.straight_edge_iv);
        float ydpi = activity.getResources().getDisplayMetrics().ydpi;
        // Pixels divided by dots per inch, times 25.4 mm per inch, must come to 150 mm within half
        // a millimetre.
        assertEquals(150, ruler.getWidth() / ydpi * 25.4, 0.5);

        Bitmap bitmap = Bitmap.createBitmap(ruler.getWidth(), ruler.getHeight(), Bitmap.Config.ARGB_8888);
        ruler.draw(new Canvas(bitmap));
        float pxPerMm = ruler.getWidth() / 150f;
        int zero = 0;
        // Scans row 5 from the left for the first opaque, dark pixel and takes it as the zero
        // tick.
        while (Color.alpha(bitmap.getPixel(zero, 5)) < 200 || Color.red(bitmap.getPixel(zero, 5)) > 128) {
            zero++;
        }
        for (int mm : new int[]{10, 75, 140}) {
            // A tick on each whole millimetre must be dark and the point half a millimetre after
            // it light, e.g. at 75 and 75.5 mm.
            int tick = bitmap.getPixel(zero + Math.round(mm * pxPerMm), 5);
            int gap = bitmap.getPixel(zero + Math.round((mm + 0.5f) * pxPerMm), 5);
            assertTrue(mm + " mm: " + Integer.toHexString(tick), Color.red(tick) < 128);
            assertTrue(mm + ".5 mm: " + Integer.toHexString(gap), Color.red(gap) > 200);
        }
    }

    @Test
    public void indicatorFollowsADragAlongTheRuler() {
        StraightEdgeActivity activity = Robolectric.buildActivity(StraightEdgeActivity.class).setup().get();
        View indicator = activity.findViewById(IdValues.indicate_fl);
        View hand = activity.findViewById(IdValues.hand_iv);
        float x = indicator.getX();
        float y = indicator.getY();

        hand.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        // A drag of (+80, +60) shifts the indicator by 80 in x and leaves y where it was.
        hand.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 90, 260, 0));

        assertEquals(x + 80, indicator.getX(), 0.01f);
        assertEquals(y, indicator.getY(), 0.01f);
    }
}
