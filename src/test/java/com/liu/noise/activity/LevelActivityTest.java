/*
 * Drives the level activity with a fake accelerometer and magnetometer. It then checks the angle
 * texts, their colours, the result label and pixels of the drawn bubble view. Each tilt sends one
 * accelerometer event followed by one fixed magnetic event, so both sensors have reported before
 * any check.
 */
package com.liu.noise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import app.res2.IdValues;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelActivityTest {

    /**
     * Exact opaque colours that the texts and the bubble must match.
     */
    private static final int GREEN = Color.parseColor("#00ff00");
    private static final int RED = Color.parseColor("#ff0000");

    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private Sensor magnetic;
    private LevelActivity activity;

    @Before
    public void start() {
        sensors = Shadows.shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetic);
        activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
    }

    /** Feeds gravity tilted by the given degrees about the phone's x axis. */
    private void tilt(double degrees) {
        // Gravity of 9.81 is split between y and z by the angle: 30.5 degrees gives y ≈ 4.98 and z
        // ≈ 8.45, with no x, so one shown angle changes and the other stays 0.
        double a = Math.toRadians(degrees);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                new float[]{0f, (float) (9.81 * Math.sin(a)), (float) (9.81 * Math.cos(a))}).build(), accelerometer);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic,
                new float[]{0f, 20f, -40f}).build(), magnetic);
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private int bubblePixel(float dxOfRadius) {
        View level = activity.findViewById(IdValues.gv_hv);
        Bitmap bitmap = Bitmap.createBitmap(level.getWidth(), level.getHeight(), Bitmap.Config.ARGB_8888);
        level.draw(new Canvas(bitmap));
        // Samples the centre row at half the width times (1 + dxOfRadius): 0 is the middle, and
        // -0.5 is a quarter of the width from the left.
        return bitmap.getPixel((int) (level.getWidth() / 2f * (1 + dxOfRadius)), level.getHeight() / 2);
    }

    @Test
    public void levelShowsZeroAnglesInGreenAndTheResult() {
        tilt(0);
        assertEquals("0°", text(IdValues.tvv_vertical).getText().toString());
        assertEquals("0°", text(IdValues.tvv_horz).getText().toString());
        assertEquals(GREEN, text(IdValues.tvv_horz).getCurrentTextColor());
        assertEquals(GREEN, text(IdValues.tvl_vertical).getCurrentTextColor());
        assertEquals(View.VISIBLE, text(IdValues.result_tv).getVisibility());
        // Level input puts the green bubble in the middle of the view.
        assertEquals(GREEN, bubblePixel(0));
    }

    @Test
    public void tiltShowsItsAngleInRedAndMovesTheBubble() {
        tilt(30.5);
        // The test expects 30.5 to be shown as -30, with the fraction dropped and the sign
        // negative.
        assertEquals("-30°", text(IdValues.tvv_horz).getText().toString());
        assertEquals(RED, text(IdValues.tvv_horz).getCurrentTextColor());
        assertEquals(RED, text(IdValues.tvl_horz).getCurrentTextColor());
        assertEquals("0°", text(IdValues.tvv_vertical).getText().toString());
        assertEquals(View.INVISIBLE, text(IdValues.result_tv).getVisibility());
        // The bubble has left the centre and is found halfway from it to the left edge.
        assertNotEquals(GREEN, bubblePixel(0));
        assertEquals(GREEN, bubblePixel(-0.5f));
    }
}
