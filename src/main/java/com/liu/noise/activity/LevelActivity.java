package com.liu.noise.activity;

import app.res2.IdValues;
import com.liu.phonefreak.R;
import app.util.ActivityStyler;

import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.liu.noise.view.LevelView;

/**
 * Shows device tilt from the accelerometer and magnetic sensors; the result text appears only when
 * both displayed angles read 0°.
 */
public class LevelActivity extends AppCompatActivity implements SensorEventListener {

    /**
     * 加速传感器的值
     */
    private float[] accelerometerValues = new float[3];
    /**
     * 地磁传感器的值
     */
    private float[] magneticValues = new float[3];
    private float[] rotationMatrix = new float[9];
    private float[] orientation = new float[3];
    private LevelView levelView;
    private SensorManager sensorManager;
    private Sensor aSensor;
    private Sensor mSensor;
    private TextView pitchStatus;
    private TextView rollStatus;
    private TextView pitchText;
    private TextView rollText;
    private TextView resultText;

    /**
     * Angles are in radians. pitch drives the pitch labels and roll the roll labels, but LevelView
     * receives them in the opposite order (roll, pitch). The int cast truncates toward zero, so
     * anything inside (-1°, 1°) shows as 0° and turns green, e.g. 0.9° and -0.9°.
     */
    private void showAngles(float pitch, float roll, float azimuth) {
        levelView.setAngle(roll, pitch);
        pitchText.setText(((int)Math.toDegrees(pitch))+"°");
        rollText.setText(((int)Math.toDegrees(roll))+"°");

        if(((int)Math.toDegrees(pitch)) == 0){
            pitchText.setTextColor(Color.parseColor("#00ff00"));
            pitchStatus.setTextColor(Color.parseColor("#00ff00"));
        }else{
            pitchText.setTextColor(Color.parseColor("#ff0000"));
            pitchStatus.setTextColor(Color.parseColor("#ff0000"));
        }
        if(((int)Math.toDegrees(roll) )== 0){
            rollText.setTextColor(Color.parseColor("#00ff00"));
            rollStatus.setTextColor(Color.parseColor("#00ff00"));
        }else{
            rollText.setTextColor(Color.parseColor("#ff0000"));
            rollStatus.setTextColor(Color.parseColor("#ff0000"));
        }


        // Both axes must truncate to 0° at once for the level result to show.
        if((int)Math.toDegrees(pitch) == 0
                && (int)Math.toDegrees(roll) == 0){
            resultText.setVisibility(View.VISIBLE);
        }else{
            resultText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Only the SensorManager is fetched here; the sensors are looked up and registered in
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStyler.apply(this);

        setContentView(R.layout.activity_level);

        resultText = findViewById(IdValues.result_tv);

        levelView = findViewById(IdValues.gv_hv);
        pitchText = findViewById(IdValues.tvv_vertical);
        rollText = findViewById(IdValues.tvv_horz);
        rollStatus = findViewById(IdValues.tvl_horz);
        pitchStatus = findViewById(IdValues.tvl_vertical);
        this.sensorManager =(SensorManager)getSystemService(SENSOR_SERVICE);
    }

    protected void onPause()
    {
        // Pairs with the registration in onResume so the sensors stop delivering while the
        // activity is paused.
        this.sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        aSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // 注册传感器
        sensorManager.registerListener(this, aSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onSensorChanged(SensorEvent event)
    {
        switch (event.sensor.getType()) {

            case Sensor.TYPE_ACCELEROMETER: // 加速传感器
                // Copied because the framework may reuse the event's values array for later
                // events.
                accelerometerValues = event.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:// 地磁传感器
                magneticValues = event.values.clone();
                break;
        }
        // getRotationMatrix returns false and leaves rotationMatrix untouched while gravity or the
        // field is near zero, e.g. before the first event of either sensor; no angles are shown
        // until then.
        if (!SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues)) return;
        // orientation receives azimuth, pitch and roll in that order, all in radians.
        SensorManager.getOrientation(rotationMatrix, orientation);
        float azimuth = orientation[0]; //方位角,单位是弧度.
        float pitch = orientation[1]; //俯仰角,单位是弧度.
        float roll = orientation[2]; //横滚角,单位是弧度.

        // Negated roll is shown as "pitch" and pitch is shown as "roll"; azimuth is passed along
        // as the third argument.
        showAngles(-roll,pitch,azimuth);
    }

    @Override
    protected void onStop() {
        sensorManager.unregisterListener(this);
        super.onStop();
    }
}
