/*
 * Shows the color blindness test screen: on create it runs ActivityStyler.apply and inflates
 * activity_color_blind, and adds nothing more.
 */
package com.liu.noise.activity;

import app.util.ActivityStyler;
import com.liu.phonefreak.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 色盲测试
 */
public class ColorBlindActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStyler.apply(this);
        setContentView(R.layout.activity_color_blind);
    }


}
