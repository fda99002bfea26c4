/*
 * Runs the launch screen and decides how and when to move on to the main screen. When the
 * DISPLAY_START_ANIM preference is set, it only shows a four-page guide. Otherwise it plays a boat
 * animation and either goes to the main screen after a short delay or shows a splash ad first.
 * Moves to the main screen go through a Handler: message 0 starts MainActivityNew with desktop
 * extras copied from the launching intent and finishes this screen. The adClicked and paused flags
 * let a tapped ad bring the user back here before the screen moves on.
 */
package com.liu.thingtodo.activity;

import app.ad.splash.SplashAdFragment;
import app.util.LoadingDialog;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.liu.phonefreak.R;
import com.liu.thingtodo.adapter.FragmentAdapter;
import com.liu.thingtodo.fragment.IndicateFragment;
import com.liu.thingtodo.util.PrefsUtil;

import java.util.ArrayList;

public class StartActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{
    private TextView appSloganTv;
    private ViewPager viewPager;
    private ArrayList<Fragment> indicatorFragments;
    private RelativeLayout poetryLayout;
    private ImageView boatIv;
    private FrameLayout adContainer;

    /**
     * Set when the ad reports a click; on the next onResume it sends the screen straight on to the
     * main screen.
     */
    private boolean adClicked = false;
    /**
     * Starts as true and is false only between onResume and onPause; message 2 navigates only
     * while it is false.
     */
    private boolean paused = true;

    private ImageView appIconIv;
    private View verticalLineView;
    private View horizontalLineView;
    private TextView imImUrTv;
    private TextView urNotImTv;
    private TextView imNotUrTv;
    private TextView notImNotUrTv;

    Animation slideInAnim;
    Animation slideOutAnim;

    /**
     * arg1 = 1 makes message 0 also stop and hide the boat. Clearing all pending messages first
     * means a later call replaces an earlier one: a 400 ms post followed by a 0 ms post leaves
     * only the 0 ms one.
     */
    private void navigateToMainDelayed(long delay) {
        Message msg = handler.obtainMessage(0);
        msg.arg1 = 1; //需要删除船的动画
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(msg, delay); //延迟后进入主页
    }

    // 已显示过隐私政策且非首次启动时展示开屏广告，否则直接进入主页
    private void checkFirstLaunch() {
        // Defaults are 0 and false, so a fresh install takes the no-ad path.
        int destroyTimes = PrefsUtil.getInstance().getInt("MAIN_DESTROY_TIMES", 0);
        boolean havePolicy = PrefsUtil.getInstance().getBoolean("HAVE_SHOWED_PRIVATE_POLICY", false);
        if (destroyTimes <= 0 || !havePolicy) {
            navigateToMainDelayed(400);
        }else{
            showAd();
        }
    }

    /**
     * The ad fragment is added into ad_fl and reports progress through status codes; only codes 0,
     * 2, 4 and 5 change the flow, and the rest are just logged.
     */
    private void showAd() {
        adContainer.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        SplashAdFragment splashAdFragment = new SplashAdFragment();
        splashAdFragment.setCallback(new SplashAdFragment.StatusCallback() {
            @Override
            public void handleStatus(int status) {
                switch (status) {
                    case 0:
                        Log.e("start", "HIDE_AD_FOR_APP_STORE");
                        navigateToMainDelayed(400);
                        break;
                    case 5:
                        Log.e("start", "ON_NO_AD");
                        navigateToMainDelayed(400);
                        break;
                    case 2:
                        Log.e("start", "ON_AD_CLICKED");
                        adClicked = true;
                        break;
                    case 4:
                        Log.e("start", "ON_AD_DISMISSED");
                        // After a click, the dismissal waits 500 ms and sends message 2, which
                        // navigates only if the screen is in the foreground. If the ad's page left
                        // this screen paused, onResume does the navigating instead.
                        if (adClicked) {
                            handler.sendEmptyMessageDelayed(2, 500);
                        } else {
                            navigateToMainDelayed(0);
                        }
                        break;
                    case 6:
                        Log.e("start", "ON_AD_EXPOSURE");
                        break;
                    case 1:
                        Log.e("start", "ON_AD_PRESENT");
                        break;
                    case 3:
                        Log.e("start", "ON_AD_TICK");
                        break;
                    case 7:
                        Log.e("start", "ON_AD_LOADED");
                        break;
                }
            }
        });
        transaction.add(R.id.ad_fl, splashAdFragment);
        transaction.commit();
    }

    /**
     * Built without a looper argument, so it delivers on the looper of the thread that creates the
     * activity, which is the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 0://进入主页
                    // Message 0 posted from showLogoAnimation carries arg1 0, so in that case the
                    // boat is left alone.
                    if (msg.arg1 == 1) { //清除船的动画
                        boatIv.clearAnimation();
                        boatIv.setVisibility(View.GONE);
                    }
                    Intent intent = new Intent(StartActivity.this,
                            MainActivityNew.class);
                    intent.putExtra("KEY_IS_FROM_DESKTOP_NEW",
                            getIntent().getBooleanExtra("KEY_IS_FROM_DESKTOP_NEW", false));
                    intent.putExtra("KEY_IS_FROM_DESKTOP_CHOOSE",
                            getIntent().getBooleanExtra("KEY_IS_FROM_DESKTOP_CHOOSE", false));
                    intent.putExtra("KEY_IS_FROM_DESKTOP_EDIT",
                            getIntent().getBooleanExtra("KEY_IS_FROM_DESKTOP_EDIT", false));
                    intent.putExtra("KEY_IS_FROM_DESKTOP_EDIT_ITEM",
                            getIntent().getSerializableExtra("KEY_IS_FROM_DESKTOP_EDIT_ITEM"));
                    startActivity(intent);
                    // Finishing removes the launch screen from the back stack, so pressing back on
                    // the main screen does not return here.
                    finish();
                    break;
                case 1: //显示 Logo 动画，然后进入主页
                    showLogoAnimation();
                    break;
                case 2:
                    if (!paused) {
                        navigateToMainDelayed(0);
                    }
                    break;
            }
        }
    };

    /**
     * Two 600 ms frames loop endlessly inside the ImageView, while the boat_translate animation
     * moves the view over 7000 ms; clearAnimation first drops any earlier movement.
     */
    private void startBoatAnimation() {
        AnimationDrawable newAnimation = new AnimationDrawable();
        newAnimation.setOneShot(false);
        Drawable drawable = getResources().getDrawable(R.drawable.boat_one);
        newAnimation.addFrame(drawable, 600);
        drawable = getResources().getDrawable(R.drawable.boat_two);
        newAnimation.addFrame(drawable, 600);
        boatIv.setImageDrawable(newAnimation);
        newAnimation.start();

        boatIv.clearAnimation();
        Animation boatAnim = AnimationUtils.loadAnimation(this, R.anim.boat_translate);
        boatAnim.setDuration(7000);
        boatIv.startAnimation(boatAnim);
    }

    /**
     * Logo 动画
     */
    private void showLogoAnimation() {
        appIconIv.setVisibility(View.VISIBLE);
        appSloganTv.setVisibility(View.VISIBLE);
        appIconIv.startAnimation(slideInAnim);
        appSloganTv.startAnimation(slideOutAnim);
        // The main screen follows 1600 ms after the logo and slogan start animating.
        handler.sendEmptyMessageDelayed(0, 1600);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages stops a delayed message 0 from starting the main screen after
        // this activity is gone; the shared LoadingDialog is also asked to dismiss.
        handler.removeCallbacksAndMessages(null);
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void findViews(){
        verticalLineView = findViewById(R.id.vertical_line_view);
        horizontalLineView = findViewById(R.id.horizontal_line_view);
        imImUrTv = findViewById(R.id.im_ur_tv);
        urNotImTv = findViewById(R.id.ur_not_im_tv);
        imNotUrTv = findViewById(R.id.im_not_ur_tv);
        notImNotUrTv = findViewById(R.id.not_im_not_ur_tv);
        appIconIv = findViewById(R.id.app_ic_iv);
        appSloganTv = findViewById(R.id.app_slogan_tv);
        viewPager = findViewById(R.id.vp);
        poetryLayout = findViewById(R.id.poetry_rl);
        boatIv = findViewById(R.id.boat_iv);
        adContainer = findViewById(R.id.ad_fl);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_f3f3f3));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void initContent() {
        // In guide mode the boat and the ad path are skipped here entirely; the last guide page is
        // the only one built with true and without a page counter.
        boolean displayStartIndicate = PrefsUtil.getInstance().getBoolean("DISPLAY_START_ANIM", false);
        if (displayStartIndicate) {
            viewPager.setVisibility(View.VISIBLE);
            poetryLayout.setVisibility(View.GONE);
            indicatorFragments = new ArrayList<>();
            Fragment fragment1 = IndicateFragment.newInstance(R.drawable.indicate_one,
                    R.string.indicate_one_text, "(1/4)", false);
            Fragment fragment2 = IndicateFragment.newInstance(R.drawable.indicate_two,
                    R.string.indicate_two_text, "(2/4)", false);
            Fragment fragment3 = IndicateFragment.newInstance(R.drawable.indicate_three,
                    R.string.indicate_three_text, "(3/4)", false);
            Fragment fragment4 = IndicateFragment.newInstance(R.drawable.indicate_four,
                    R.string.indicate_four_text, "", true);
            indicatorFragments.add(fragment1);
            indicatorFragments.add(fragment2);
            indicatorFragments.add(fragment3);
            indicatorFragments.add(fragment4);
            // A limit of three on each side keeps all four guide fragments alive while the user
            // swipes.
            viewPager.setOffscreenPageLimit(3);

            viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),indicatorFragments));
        } else {
            viewPager.setVisibility(View.GONE);
            poetryLayout.setVisibility(View.VISIBLE);
            startBoatAnimation(); //开启航船动画
            checkFirstLaunch();
        }
    }

    /**
     * The status bar is set before the layout, and findViews must come before initContent, which
     * uses the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.activity_start);
        findViews();
        initContent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        Log.e("start", "onResume");
        // Coming back from a clicked ad moves straight on; navigateToMainDelayed also cancels any
        // pending message 2.
        if (adClicked) {
            navigateToMainDelayed(0);
        }
    }
}
