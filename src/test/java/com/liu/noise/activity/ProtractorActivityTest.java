/*
 * Checks that dragging the protractor's hand image moves it by the finger's offset, and that the
 * line view's end follows the hand's centre.
 */
package com.liu.noise.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.liu.noise.view.LineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res2.IdValues;

@RunWith(RobolectricTestRunner.class)
public class ProtractorActivityTest {

    @Test
    public void draggingTheHandMovesTheLinesEnd() {
        ProtractorActivity activity = Robolectric.buildActivity(ProtractorActivity.class).setup().get();
        // Runs posted main-thread work so the starting positions are set before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView hand = activity.findViewById(IdValues.hand_iv);
        LineView line = activity.findViewById(IdValues.line_view);
        float x = hand.getX();
        float y = hand.getY();
        assertEquals(x + hand.getWidth() / 2, line.endX, 0.01f);

        // Down at (100, 100), then a move to (160, 40), is a drag of +60 in x and -60 in y.
        hand.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        hand.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 160, 40, 0));

        assertEquals(x + 60, hand.getX(), 0.01f);
        assertEquals(y - 60, hand.getY(), 0.01f);
        assertEquals(x + 60 + hand.getWidth() / 2, line.endX, 0.01f);
        assertEquals(y - 60 + hand.getHeight() / 2, line.endY, 0.01f);
    }
}
