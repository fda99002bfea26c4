package com.liu.noise.activity;

import app.util.ActivityStyler;
import app.res2.LayoutIds;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 色盲测试
 */
public class ColorBlindActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is applied before setContentView so the inflated layout picks it up.
        ActivityStyler.apply(this);
        setContentView(LayoutIds.activity_color_blind);
    }


}
