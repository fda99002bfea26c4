/*
 * Displays the privacy policy layout as its own screen. start opens it from any context, and the
 * back icon simply finishes it, returning to whichever screen opened it.
 */
package com.liu.thingtodo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.liu.phonefreak.R;

/**
 * 隐私政策页面
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    /**
     * Lets callers open the page without building the intent themselves.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
