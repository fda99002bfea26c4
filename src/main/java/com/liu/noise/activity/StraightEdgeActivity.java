/*
 * Sizes a ruler image from the screen's vertical pixel density and lets the user drag an indicator
 * sideways across it. The touch listener sits on the hand image but moves the whole indicator
 * layout by the horizontal change in raw position. Analytics are told about pause and resume.
 */
package com.liu.noise.activity;

import app.res2.IdValues;
import com.liu.phonefreak.R;
import app.util.ActivityStyler;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

public class StraightEdgeActivity extends AppCompatActivity {

    ImageView handImage;
    ImageView straightEdgeImage;
    FrameLayout indicatorLayout;

    float lastRawX = -1;


    /**
     * Adds 0.5 before truncating so positive results round to the nearest pixel, e.g. 10 dp at
     * density 2.625 is 26.25 + 0.5 = 26.75, which gives 26.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStyler.apply(this);

        setContentView(R.layout.activity_straight_edge);

        straightEdgeImage = findViewById(IdValues.straight_edge_iv);
        indicatorLayout = findViewById(IdValues.indicate_fl);
        handImage = findViewById(IdValues.hand_iv);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Physical pixels per inch along the vertical axis.
        double yppi = dm.ydpi;


        // `h` is the pixel length of 5.9055… inches at that density. `realh` is `h` scaled by
        // 383/2500.
        double h = yppi*5.905511811023622;
        double realh = h*383.0 / 2500.0;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) straightEdgeImage.getLayoutParams();

        // Takes the fractional part of `realh`, scales it back by 2500/383 and subtracts it from
        // `h`, so width and height keep the 2500:383 ratio after the height is truncated. Example:
        // ydpi 400 gives h ≈ 2362.20 and realh ≈ 361.89. Then 0.89 × 2500/383 ≈ 5.81, so the width
        // is 2356 and the height is 361.
        params.width = (int) (h - (realh - (int)realh)*2500.0/383.0);
        params.height = (int) realh;

        straightEdgeImage .setLayoutParams(params);

        // Only horizontal motion is tracked; ACTION_DOWN returns true so later MOVE events arrive.
        handImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastRawX = event.getRawX();
                        consumed = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - lastRawX;
                        // The indicator layout is moved, not the touched hand image itself.
                        indicatorLayout.setX(indicatorLayout.getX() + dx);
                        lastRawX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return consumed;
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
