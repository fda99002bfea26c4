package com.liu.thingtodo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.liu.common.view.SwipeManager;
import com.liu.phonefreak.R;
import com.liu.thingtodo.adapter.FragmentAdapter;
import com.liu.thingtodo.fragment.CalendarFragment;
import com.liu.thingtodo.fragment.GoodbyePhoneFragment;
import com.liu.thingtodo.fragment.MainTodoFragment;
import com.liu.thingtodo.fragment.SettingFragment;
import com.liu.thingtodo.fragment.SleepClockInFragment;
import com.liu.thingtodo.fragment.TaskBlastFragment;
import com.liu.thingtodo.fragment.TomatoFragment;
import com.liu.thingtodo.model.FeatureType;
import com.liu.thingtodo.model.TodoItem;
import com.liu.thingtodo.util.PrefsUtil;
import com.liu.thingtodo.util.RateHelper;
import com.liu.thingtodo.util.ShareUtil;
import com.liu.thingtodo.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainActivityNew extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout lockPhoneLayout;


    private ImageView lockPhoneIcon;


    private TextView lockPhoneText;


    private LinearLayout taskBlastLayout;


    private ImageView taskBlastIcon;


    private TextView taskBlastText;


    private LinearLayout settingLayout;


    private ImageView settingIcon;


    private TextView settingText;

    private LinearLayout sleepLayout;
    private ImageView sleepIcon;
    private TextView sleepText;

    private LinearLayout tomatoLayout;
    private ImageView tomatoIcon;
    private TextView tomatoText;

    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private FeatureType currentTab = FeatureType.LOCK_PHONE;


    @Override
    public void onClick(View v) {
        // Unknown ids return before the pager moves. Because setCurrentItem runs even when a
        // select method returns early, clicking the highlighted tab while the pager shows the
        // to-do page still brings back that tab's page.
        switch (v.getId()) {
            case R.id.lock_phone_ll:
                selectLockPhone();
                break;
            case R.id.task_blast_ll:
                selectTaskBlast();
                break;
            case R.id.setting_ll:
                selectSetting();
                break;
            case R.id.sleep_ll:
                selectSleep();
                break;
            case R.id.tomato_ll:
                selectTomato();
                break;
            default:
                return;
        }
        // The move fires onPageSelected, whose select call then returns early because currentTab
        // already matches.
        viewPager.setCurrentItem(currentTab.code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: window flags are set before the layout, views are found before the pager
        // is filled, and the pager has its pages before the listeners and the desktop page jump
        // use it.
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_main_new);
        bindViews();
        setupFragments();
        setListeners();
        showTodoPageIfChoosing();
    }

    /**
     * The home-screen widget's choose opens this screen to pick a to-do from the list.
     */
    private void showTodoPageIfChoosing() {
        // onNewIntent calls this again after setIntent, so the jump also happens when the activity
        // is already running.
        if (getIntent().getBooleanExtra("KEY_IS_FROM_DESKTOP_CHOOSE", false)) {
            viewPager.setCurrentItem(TODO_PAGE);
        }
    }

    private void bindViews() {
        viewPager = findViewById(R.id.vp);
        lockPhoneLayout = findViewById(R.id.lock_phone_ll);

        lockPhoneIcon = findViewById(R.id.lock_phone_iv);
        lockPhoneText = findViewById(R.id.lock_phone_tv);
        taskBlastLayout = findViewById(R.id.task_blast_ll);
        taskBlastIcon = findViewById(R.id.task_blast_iv);
        taskBlastText = findViewById(R.id.task_blast_tv);

        settingLayout = findViewById(R.id.setting_ll);
        settingIcon = findViewById(R.id.setting_iv);
        settingText = findViewById(R.id.setting_tv);

        sleepLayout = findViewById(R.id.sleep_ll);
        sleepIcon = findViewById(R.id.sleep_iv);
        sleepText = findViewById(R.id.sleep_tv);

        tomatoLayout = findViewById(R.id.tomato_ll);
        tomatoIcon = findViewById(R.id.tomato_iv);
        tomatoText = findViewById(R.id.tomato_tv);
    }

    private void setListeners() {
        lockPhoneLayout.setOnClickListener(this);
        taskBlastLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        tomatoLayout.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new TabPageListener());
        sleepLayout.setOnClickListener(this);
    }

    private void setupWindow() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //取消半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.near_game_bg));
        }
        // setSystemUiVisibility replaces the decor view's flags with the light status bar flag
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //修改状态栏文字颜色为黑色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void setupFragments() {
        // The add order fixes each page index: the five tab pages land at 0 to 4 in this order,
        // and every fragments.get with a FeatureType code or page constant depends on it.
        fragments = new ArrayList<>();
        fragments.add(GoodbyePhoneFragment.newInstance());
        fragments.add(TaskBlastFragment.newInstance());
        fragments.add(TomatoFragment.newInstance());
        fragments.add(SleepClockInFragment.newInstance());
        fragments.add(SettingFragment.newInstance());
        // The to-do list and its calendar follow the five tabs, at TODO_PAGE and CALENDAR_PAGE.
        fragments.add(new MainTodoFragment());
        fragments.add(new CalendarFragment());

        // A limit of one less than the page count keeps every fragment attached whichever page is
        // showing, so the accessors below always reach a live fragment.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),
                fragments));
    }

    /**
     * Shown by onBackPressed. The rate button stores IS_PRAISED_IN_APP_STORE before leaving, which
     * stops this dialog from showing again; cancel only closes it, and quit finishes the activity.
     */
    private void showPraiseDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.praise_dialog_txt))
                .setPositiveButton(
                        getString(R.string.go_praise),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                dialog.dismiss();
                                PrefsUtil.getInstance().putBoolean("IS_PRAISED_IN_APP_STORE", true);
                                RateHelper.goToPraise(
                                        MainActivityNew.this);
                            }
                        })
                .setNeutralButton(
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(
                        getString(R.string.quit_app),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create().show();
    }


    /**
     * Shown by onBackPressed. The share button stores IS_SHARED_TO_FRIEND_CIRCLE before sharing,
     * which stops this dialog from showing again; cancel only closes it, and quit finishes the
     * activity.
     */
    private void showShareDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.share_dialog_txt))
                .setPositiveButton(
                        getString(R.string.share_friend_circle),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                PrefsUtil.getInstance().putBoolean("IS_SHARED_TO_FRIEND_CIRCLE", true);
                                ShareUtil.shareToMomentsSafely(MainActivityNew.this);
                            }
                        })
                .setNeutralButton(
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(
                        getString(R.string.quit_app),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create().show();
    }

    /**
     * Page indices of the to-do list and calendar, matching their add order in setupFragments
     * after the five tab pages.
     */
    private static final int TODO_PAGE = 5;
    private static final int CALENDAR_PAGE = 6;

    /**
     * Each accessor casts the fragment at its page's index to the named type.
     */
    public void addTodo(TodoItem todoItem) {
        ((MainTodoFragment) fragments.get(TODO_PAGE)).addTodo(todoItem);
    }

    public void startVoiceAdd(String deadline) {
        ((MainTodoFragment) fragments.get(TODO_PAGE)).startVoiceAdd(deadline);
    }

    public void refreshCalendar() {
        ((CalendarFragment) fragments.get(CALENDAR_PAGE)).refreshData();
    }

    public void updateTodo(TodoItem item) {
        ((MainTodoFragment) fragments.get(TODO_PAGE)).updateTodo(item);
    }

    public void refreshTodoList() {
        ((MainTodoFragment) fragments.get(TODO_PAGE)).refreshAll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 0 does anything: the to-do list reapplies its
        // skin and the calendar reloads its background. Other codes and cancelled results are
        // ignored.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 0:
                ((MainTodoFragment) fragments.get(TODO_PAGE)).applySkin();
                ((CalendarFragment) fragments.get(CALENDAR_PAGE)).refreshBackground();
                break;
            default:
                break;
        }
    }

    /**
     * Time in milliseconds of the last press that showed the press-again toast; 0 means the first
     * press always takes the prompt branch.
     */
    long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        //设置快速连按back的互斥
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            // times is the stored MAIN_DESTROY_TIMES count. Worked numbers: 15 is odd and
            // divisible by 15, so the share dialog shows unless already shared; 30 is even, so the
            // rate dialog shows unless already rated; 0 is excluded by times > 0. Any other count
            // shows the toast.
            final int times = PrefsUtil.getInstance().getInt("MAIN_DESTROY_TIMES", 0);
            boolean isShared = PrefsUtil.getInstance().getBoolean("IS_SHARED_TO_FRIEND_CIRCLE", false);

            // Showing a dialog does not update lastBackPressTime, so the next press runs these
            // checks again and, with the same count, shows the dialog again.
            if (times > 0 && times % 15 == 0 && times % 2 == 1 && !isShared) {
                //每经过15次弹一次，奇数弹分享
                showShareDialog();
            } else {

                boolean praised = PrefsUtil.getInstance().getBoolean("IS_PRAISED_IN_APP_STORE", false);

                if (times > 0 && times % 15 == 0 && times % 2 == 0 && !praised) {
                    //每经过15次弹一次，偶数弹赞
                    showPraiseDialog();
                } else {
                    //提示再按一次退出，并记录本次按下的时间
                    ToastUtil.showToast(getString(R.string.double_click));
                    lastBackPressTime = System.currentTimeMillis();
                }
            }
        } else {
            // Reached only by a press within 2000 ms of the last toast.
            super.onBackPressed();
        }
    }

    /**
     * 选择锁机Tab
     */
    private void selectLockPhone() {
        // Returns early when the tab is already current, which also absorbs the second call that
        // onPageSelected makes after a tab click.
        if (currentTab == FeatureType.LOCK_PHONE)
            return;
        currentTab = FeatureType.LOCK_PHONE;
        resetTabIcons();
        lockPhoneIcon.setImageResource(R.drawable.ic_phone_bye_checked);
        lockPhoneText.setTextColor(getResources().getColor(
                R.color.color_046cea));
    }

    /**
     * 选择任务Tab
     */
    private void selectTaskBlast() {
        // A repeat selection is ignored. Each real switch into this tab, by click or swipe, also
        // plays the fragment's hill intro, and the cast relies on TASK_BLAST's code being this
        // fragment's index in fragments.
        if (currentTab == FeatureType.TASK_BLAST)
            return;
        currentTab = FeatureType.TASK_BLAST;
        resetTabIcons();
        taskBlastIcon.setImageResource(R.drawable.ic_blast_checked);
        taskBlastText.setTextColor(getResources().getColor(
                R.color.color_046cea));
        ((TaskBlastFragment) fragments.get(FeatureType.TASK_BLAST.code)).playHillIntro();
    }

    /**
     * 选择设置Tab
     */
    private void selectSetting() {
        // Each real switch into this tab refreshes the settings page's monthly stats; the cast
        // relies on SETTING's code being that page's index.
        if (currentTab == FeatureType.SETTING)
            return;
        currentTab = FeatureType.SETTING;
        resetTabIcons();
        settingIcon.setImageResource(R.drawable.ic_setting_checked);
        settingText
                .setTextColor(getResources().getColor(R.color.color_046cea));

        ((SettingFragment) fragments.get(FeatureType.SETTING.code)).refreshMonthlyStats();
    }

    /**
     * 选择睡觉tab
     */
    private void selectSleep() {
        if (currentTab == FeatureType.SLEEP_CLOCK_IN)
            return;
        currentTab = FeatureType.SLEEP_CLOCK_IN;
        resetTabIcons();
        sleepIcon.setImageResource(R.drawable.ic_sleep_checked);
        sleepText.setTextColor(getResources().getColor(R.color.color_046cea));
    }

    /**
     * 选择番茄Tab
     */
    private void selectTomato() {
        if (currentTab == FeatureType.TOMATO)
            return;
        currentTab = FeatureType.TOMATO;
        resetTabIcons();
        tomatoIcon.setImageResource(R.drawable.ic_degree_checked);
        tomatoText.setTextColor(getResources().getColor(R.color.color_046cea));

        ((TomatoFragment) fragments.get(FeatureType.TOMATO.code)).showMethodDialogIfFirst();
    }

    /**
     * 重置所有Tab的图标和文字颜色
     */
    private void resetTabIcons() {
        //锁机Tab
        lockPhoneIcon.setImageResource(R.drawable.ic_phone_bye_unchecked);
        lockPhoneText.setTextColor(getResources().getColor(R.color.color_373737));
        //任务Tab
        taskBlastIcon.setImageResource(R.drawable.ic_blast_unchecked);
        taskBlastText.setTextColor(getResources().getColor(R.color.color_373737));
        // 睡觉Tab
        sleepIcon.setImageResource(R.drawable.ic_sleep_unchecked);
        sleepText.setTextColor(getResources().getColor(R.color.color_373737));
        // 番茄Tab
        tomatoIcon.setImageResource(R.drawable.ic_degree_unchecked);
        tomatoText.setTextColor(getResources().getColor(R.color.color_373737));
        //设置Tab
        settingIcon.setImageResource(R.drawable.ic_setting_unchecked);
        settingText.setTextColor(getResources().getColor(R.color.color_373737));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        SwipeManager.getInstance().closeOpened();
        SwipeManager.getInstance().clearOpened();
        PrefsUtil.getInstance().countMainDestroy();

        //退出时执行数据迁移
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The background thread waits 300 ms and then runs the migration. Each step
                // catches and prints its own exception, so a failed sleep still lets the migration
                // run, and a failed migration ends the thread without crashing the app.
                try {
                    Thread.currentThread().sleep(300);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //每次运行迁移数据
                try {
                    MainTodoFragment.migrateDataFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Skipping super means no fragment or view state goes into the bundle, so a recreated activity
     * builds every page afresh in setupFragments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不调用super，不保存状态
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes getIntent return this intent, so showTodoPageIfChoosing and the checks
        // below read the new extras rather than the launch ones.
        setIntent(intent);
        showTodoPageIfChoosing();

        if (getIntent().getBooleanExtra("KEY_IS_FROM_DESKTOP_NEW", false)) {
            ((MainTodoFragment) fragments.get(TODO_PAGE)).openNewTodo(true);
        }
        if (getIntent().getBooleanExtra("KEY_IS_FROM_DESKTOP_EDIT", false)) {
            ((MainTodoFragment) fragments.get(TODO_PAGE)).openEditTodo((TodoItem) getIntent().getSerializableExtra("KEY_IS_FROM_DESKTOP_EDIT_ITEM"));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private class TabPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The calendar page reloads its marks; another position that matches no code only closes
            // any open swipe row.
            if (position == FeatureType.LOCK_PHONE.code) {
                selectLockPhone();
            } else if (position == FeatureType.TASK_BLAST.code) {
                selectTaskBlast();
            } else if (position == FeatureType.SETTING.code) {
                selectSetting();
            } else if (position == FeatureType.TOMATO.code) {
                selectTomato();
            } else if (position == FeatureType.SLEEP_CLOCK_IN.code) {
                selectSleep();
            } else if (position == CALENDAR_PAGE) {
                refreshCalendar();
            }

            SwipeManager.getInstance().closeOpened();
        }
    }
}
