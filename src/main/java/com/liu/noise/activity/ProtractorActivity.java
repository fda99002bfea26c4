/*
 * Lets the user drag a hand image anywhere on screen while a LineView keeps its end point on the
 * image's centre. Each move shifts the image by the change in raw screen coordinates since the
 * last event, then calls `updateLineCenter`. A posted runnable sets the line once after the first
 * layout. Analytics are told about pause and resume.
 */
package com.liu.noise.activity;

import app.res2.IdValues;
import com.liu.phonefreak.R;
import app.util.ActivityStyler;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.liu.noise.view.LineView;
import com.umeng.analytics.MobclickAgent;

public class ProtractorActivity extends AppCompatActivity {

    ImageView handImage;
    LineView lineView;
    /**
     * Raw screen coordinates from the previous event; each move stores them again, so every step
     * moves the image only by that step's delta.
     */
    float lastRawX;
    float lastRawY;


    private void updateLineCenter() {
        // Centre of the image in its parent's coordinates; the integer halving of width and height
        // drops half a pixel on odd sizes.
        lineView.endX = handImage.getX() + handImage.getWidth() / 2;
        lineView.endY = handImage.getY() + handImage.getHeight() / 2;

        lineView.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStyler.apply(this);

        setContentView(R.layout.activity_protractor);


        lineView = findViewById(IdValues.line_view);
        handImage = findViewById(IdValues.hand_iv);
        handImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN returns true, which claims the gesture so the following MOVE
                // events reach this listener.
                boolean consumed = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        consumed = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Raw coordinates are used because the view moves under the finger, and
                        // view-relative coordinates would shift with it.
                        float dx = event.getRawX() - lastRawX;
                        handImage.setX(handImage.getX() + dx);
                        lastRawX = event.getRawX();
                        float dy = event.getRawY()-lastRawY;
                        handImage.setY(handImage.getY() + dy);
                        lastRawY = event.getRawY();
                        updateLineCenter();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return consumed;
            }
        });

        // Runs after layout, when the image's width and height are known; calling it directly in
        // onCreate would see zero sizes.
        handImage.post(new Runnable() {
            @Override
            public void run() {
                updateLineCenter();
            }
        });

    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
