/*
 * Runs the compass activity under Robolectric with fake orientation and magnetic sensors, pushing
 * events straight to the registered listeners. It then reads the drawn disc, the field text and
 * the calibration picture. The sensors are added before the activity is built, so they already
 * exist when it looks them up. pixelAboveCentre renders the compass view into a fresh bitmap on
 * each call.
 */
package com.liu.noise.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

import com.liu.phonefreak.R;
import app.res2.IdValues;
import app.res2.MiscValues;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompassActivityTest {

    private ShadowSensorManager sensors;
    private Sensor orientation;
    private Sensor magnetic;
    private CompassActivity activity;

    @Before
    public void start() {
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(orientation);
        sensors.addSensor(magnetic);
        activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
    }

    /**
     * Sends the same reading the given number of times, one event after another, to whatever
     * listeners the activity registered for that sensor.
     */
    private void feed(Sensor sensor, int times, float... values) {
        for (int i = 0; i < times; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
        }
    }

    /** The pixel of the compass view at 0.4 of the disc's size straight above the disc's centre. */
    private int pixelAboveCentre() {
        View compass = activity.findViewById(IdValues.compass);
        Bitmap bitmap = Bitmap.createBitmap(compass.getWidth(), compass.getHeight(), Bitmap.Config.ARGB_8888);
        compass.draw(new Canvas(bitmap));
        int size = activity.getResources().getDrawable(MiscValues.compass_boundary_new).getIntrinsicHeight();
        int top = activity.getResources().getDimensionPixelOffset(R.dimen.compass_content_margin_top);
        // The disc centre is at top + size / 2, and the point is 0.4 of size above it. For
        // example, size 300 gives top + 150 - 120 = top + 30. size * 2 / 5 uses integer division.
        return bitmap.getPixel(compass.getWidth() / 2, top + size / 2 - size * 2 / 5);
    }

    @Test
    public void discTurnsToTheHeadingFedToItsSensor() {
        // Before any heading this spot is fully transparent.
        assertEquals(0, Color.alpha(pixelAboveCentre()));
        feed(orientation, 80, 90f, 0f, 0f);
        // The disc's band, level at heading 0, stands upright at heading 90.
        assertEquals(Color.rgb(0x4e, 0xcd, 0xc4), pixelAboveCentre());
    }

    @Test
    public void magneticTextTellsStrongAndWeakFields() {
        TextView text = activity.findViewById(IdValues.magnetic_tv);
        View warning = activity.findViewById(IdValues.correct_iv);
        // Nineteen readings leave the text empty and the twentieth fills it, so each check feeds a
        // multiple of twenty; the field strength is the vector's length, here 100.
        feed(magnetic, 19, 0f, 0f, 100f);
        assertEquals("", text.getText().toString());
        feed(magnetic, 1, 0f, 0f, 100f);
        assertEquals(activity.getString(R.string.magnetic_remind2, 100.0), text.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.color_ff0000), text.getCurrentTextColor());
        assertEquals(View.VISIBLE, warning.getVisibility());

        // sqrt(48² + 64²) = 80, shown with the middle message and colour.
        feed(magnetic, 20, 48f, 0f, 64f);
        assertEquals(activity.getString(R.string.magnetic_remind1, 80.0), text.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.color_edaf2c), text.getCurrentTextColor());

        // sqrt(30² + 40²) = 50 gives the low message and hides the warning icon.
        feed(magnetic, 20, 30f, 0f, 40f);
        assertEquals(activity.getString(R.string.magnetic_remind0, 50.0), text.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.decibel_round), text.getCurrentTextColor());
        assertEquals(View.GONE, warning.getVisibility());
    }

    @Test
    public void calibrationPictureShowsForTwoSecondsAfterTheLastTap() {
        View picture = activity.findViewById(IdValues.center_correct_iv);
        activity.findViewById(IdValues.correct_tv).performClick();
        assertEquals(View.VISIBLE, picture.getVisibility());
        // The second tap at 1500 ms restarts the two seconds: 1900 ms after it the picture still
        // shows, and by 2100 ms it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.findViewById(IdValues.correct_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.VISIBLE, picture.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, picture.getVisibility());
    }
}
