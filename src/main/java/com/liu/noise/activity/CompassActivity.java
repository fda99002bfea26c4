/*
 * Shows a compass whose dial follows the orientation sensor, plus a magnetic field readout. The
 * inner listener eases a smoothed heading toward each new reading and passes it to the Compass
 * view. Every twentieth magnetic sample sets the readout's text, color and warning icon from the
 * field's magnitude. Listening starts in onResume and stops in onPause, with the paused flag
 * gating dial updates between them; tapping correctText shows a center icon for two seconds.
 */
package com.liu.noise.activity;

import app.util.ActivityStyler;
import com.liu.phonefreak.R;
import app.res2.IdValues;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.liu.noise.view.Compass;

/**
 * 指南针
 */
public class CompassActivity extends AppCompatActivity {

    private Compass compassView;

    /**
     * Smoothed heading shown on the dial, in degrees within [0, 360).
     */
    private float currentAzimuth;

    private CompassActivity.CompassSensorListener sensorListener;

    private boolean paused = false;

    /**
     * Latest raw heading; it may be shifted by 360 during smoothing so that its gap to
     * currentAzimuth lies within 180 degrees.
     */
    private float azimuth;

    private SensorManager sensorManager;

    private Sensor orientationSensor;

    private Sensor magneticSensor;

    /**
     * Counts magnetic events from 1; the twentieth event is processed and the count resets.
     */
    private int sampleCount = 1;

    private TextView correctText;

    private ImageView centerCorrectIcon;

    private TextView magneticText;

    private ImageView magneticIcon;

    private AccelerateInterpolator interpolator;

    /**
     * Last heading sent to the dial, so tiny changes can skip a redraw.
     */
    private float lastDrawnAzimuth;

    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                centerCorrectIcon.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStyler.apply(this);
        setContentView(R.layout.activity_compass);

        getWindow().setBackgroundDrawable(null);
        initViews();

    }

    /**
     * 方向[-180,180] 可以转变为[0,360]
     */
    private float normalizeAngle(float azimuth) {
        // Wraps by one turn: -90 gives 270 and 370 gives 10; values below -360 stay negative
        // because Java's % keeps the dividend's sign.
        return (azimuth + 360) % 360;


    }

    private void initViews() {
        correctText = findViewById(IdValues.correct_tv);
        centerCorrectIcon = findViewById(IdValues.center_correct_iv);
        magneticText = findViewById(IdValues.magnetic_tv);
        magneticIcon = findViewById(IdValues.correct_iv);
        currentAzimuth = 0f;
        azimuth = 0f;
        // Starts paused so no dial updates happen before onResume registers the listeners.
        paused = true;
        interpolator = new AccelerateInterpolator();
        compassView = findViewById(IdValues.compass);
        sensorListener = new CompassSensorListener();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //方向和磁场
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // Listeners
        correctText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验
                centerCorrectIcon.setVisibility(View.VISIBLE);
                // Dropping any pending hide first makes each tap restart the two-second timer.
                hideHandler.removeCallbacksAndMessages(null);
                hideHandler.sendEmptyMessageDelayed(0, 2000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;

        // unregisterListener called with only the listener removes it from every sensor it was
        // registered for.
        if (orientationSensor != null || magneticSensor != null) {
            //注销注册的监听器
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getDefaultSensor gives null on devices without that sensor, so each sensor is registered
        // only if present.
        if (orientationSensor != null) {
            sensorManager.registerListener(sensorListener, orientationSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
        if (magneticSensor != null) {
            sensorManager.registerListener(sensorListener, magneticSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
        paused = false;
    }

    private class CompassSensorListener implements SensorEventListener {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        public void onSensorChanged(SensorEvent event) {

            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {

                azimuth = normalizeAngle(event.values[0]);

                if (compassView != null && !paused) {
                    //差值是否超过0.1 决定插值的速度

                    float diff = azimuth - currentAzimuth;
                    // Takes the short way round: azimuth 350 with currentAzimuth 10 becomes -10, a
                    // gap of -20 instead of 340.
                    if (azimuth - currentAzimuth > 180) {
                        azimuth -= 360;
                    } else if (azimuth - currentAzimuth < -180) {
                        azimuth += 360;
                    }
                    diff = azimuth - currentAzimuth;
                    // step only picks the easing: gaps of at least 0.1 degree use
                    // AccelerateInterpolator's default square of 0.4, which is 0.16, and smaller
                    // gaps use 0.09.
                    float step = diff;
                    if (Math.abs(diff) > 0.1f) {
                        step = diff > 0 ? 0.1f : -0.1f;
                    }
                    // Moves a fixed share of the remaining gap on each event: a gap of -20 from 10
                    // gives 10 + 0.16 × -20 = 6.8.
                    currentAzimuth = normalizeAngle(currentAzimuth + interpolator.getInterpolation(Math.abs(step) >= 0.1f ? 0.4f : 0.3f) * diff);
                    //超过0.05 才刷新
                    if (Math.abs(lastDrawnAzimuth - currentAzimuth) > 0.05) {
                        compassView.setAzimuth(currentAzimuth);
                        lastDrawnAzimuth = currentAzimuth;
                    }
                }
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                //地磁场仪
                if (sampleCount++ == 20) {
                    sampleCount = 1;
                    // Magnitude of the three-axis reading, in microtesla: (30, 40, 0) gives 50,
                    // which falls in the first band.
                    double fieldStrength = Math.sqrt(event.values[0] * event.values[0] +
                            event.values[1] * event.values[1] +
                            event.values[2] * event.values[2]);
                    if (fieldStrength < 70) {
                        magneticIcon.setVisibility(View.GONE);
                        //正常
                        String text = getString(R.string.magnetic_remind0, fieldStrength);
                        magneticText.setText(text);
                        magneticText.setTextColor(getResources().getColor(R.color.decibel_round));
                    } else if (fieldStrength < 90) {
                        magneticIcon.setVisibility(View.VISIBLE);
                        //较大
                        String text = getString(R.string.magnetic_remind1, fieldStrength);
                        magneticText.setText(text);
                        magneticText.setTextColor(getResources().getColor(R.color.color_edaf2c));
                    } else {
                        magneticIcon.setVisibility(View.VISIBLE);
                        //异常
                        String text = getString(R.string.magnetic_remind2, fieldStrength);
                        magneticText.setText(text);
                        magneticText.setTextColor(getResources().getColor(R.color.color_ff0000));
                    }
                }

            }

        }

    }
}
