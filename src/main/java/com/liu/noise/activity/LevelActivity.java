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
    private float[] values = new float[9];
    private float[] r = new float[3];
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
     * Angles are in radians. f1 drives the pitch labels and f2 the roll labels, but LevelView
     * receives them in the opposite order (f2, f1). The int cast truncates toward zero, so
     * anything inside (-1°, 1°) shows as 0° and turns green, e.g. 0.9° and -0.9°.
     */
    private void showAngles(float f1, float f2, float f3) {
        levelView.setAngle(f2, f1);
        pitchText.setText(((int)Math.toDegrees(f1))+"°");
        rollText.setText(((int)Math.toDegrees(f2))+"°");

        if(((int)Math.toDegrees(f1)) == 0){
            pitchText.setTextColor(Color.parseColor("#00ff00"));
            pitchStatus.setTextColor(Color.parseColor("#00ff00"));
        }else{
            pitchText.setTextColor(Color.parseColor("#ff0000"));
            pitchStatus.setTextColor(Color.parseColor("#ff0000"));
        }
        if(((int)Math.toDegrees(f2) )== 0){
            rollText.setTextColor(Color.parseColor("#00ff00"));
            rollStatus.setTextColor(Color.parseColor("#00ff00"));
        }else{
            rollText.setTextColor(Color.parseColor("#ff0000"));
            rollStatus.setTextColor(Color.parseColor("#ff0000"));
        }


        // Both axes must truncate to 0° at once for the level result to show.
        if((int)Math.toDegrees(f1) == 0
                && (int)Math.toDegrees(f2) == 0){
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
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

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

    public void onSensorChanged(SensorEvent paramSensorEvent)
    {
        switch (paramSensorEvent.sensor.getType()) {

            case Sensor.TYPE_ACCELEROMETER: // 加速传感器
                // Copied because the framework may reuse the event's values array for later
                // events.
                accelerometerValues = paramSensorEvent.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:// 地磁传感器
                magneticValues = paramSensorEvent.values.clone();
                break;
        }
        // getRotationMatrix returns false and leaves values untouched while gravity or the field is
        // near zero, e.g. before the first event of either sensor; no angles are shown until then.
        if (!SensorManager.getRotationMatrix(values, null, accelerometerValues, magneticValues)) return;
        // r receives azimuth, pitch and roll in that order, all in radians.
        SensorManager.getOrientation(values, r);
        float h = r[0]; //方位角,单位是弧度.
        float i = r[1]; //俯仰角,单位是弧度.
        float j = r[2]; //横滚角,单位是弧度.

        // Negated roll is shown as "pitch" and pitch is shown as "roll"; azimuth is passed along
        // as f3.
        showAngles(-j,i,h);
    }

    @Override
    protected void onStop() {
        sensorManager.unregisterListener(this);
        super.onStop();
    }
}
