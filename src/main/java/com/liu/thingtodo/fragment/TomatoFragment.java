/*
 * Runs a tomato-timer screen whose countdown lives in TomatoService: taps send ACTION_START,
 * ACTION_PAUSE or ACTION_RESET intents to the service, and a receiver registered from onResume to
 * onPause copies the service's tick and finish broadcasts into the countdown text. Today's
 * finished count is kept in preferences under TODAY_TOMATO_NUM, zeroed when the stored
 * TODAY_CALENDAR date is not today, and shown both as effective time at 25 minutes per tomato and
 * as a grid with one item per tomato. Starting needs the overlay permission on Android M and
 * later; the fragment sends the user to system settings and checks the outcome in
 * onActivityResult. Text links open a method explanation dialog, also shown on first use, and an
 * app-start manager dialog.
 */
package com.liu.thingtodo.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.phonefreak.R;
import com.liu.thingtodo.activity.TomatoService;
import com.liu.thingtodo.adapter.TomatoAdapter;
import com.liu.thingtodo.base.BaseFragment;
import com.liu.thingtodo.util.DateUtil;
import com.liu.thingtodo.util.MonthlyCounter;
import com.liu.thingtodo.util.PadUtil;
import com.liu.thingtodo.util.PrefsUtil;
import com.liu.thingtodo.util.ToastUtil;
import com.liu.thingtodo.view.CircleProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * 番茄钟Fragment
 */
public class TomatoFragment extends BaseFragment implements View.OnClickListener{

    private TextView tomatoIntroTv;
    private TextView startSetTv;
    private ImageView startIv;
    private ImageView initIv;
    private TextView backCountTv;
    private TextView todayTimeTv;
    private GridView tomatoGridView;
    private ImageView emptyTreeIv;

    private CircleProgress leftProgress;
    private CircleProgress rightProgress;

    /**
     * One empty-string entry per tomato finished today; fillTomatoList refills this same list
     * object rather than replacing it, so the list handed to the adapter on the first refresh
     * stays the one being filled.
     */
    private List<String> tomatoList;
    private TomatoAdapter tomatoAdapter;
    /**
     * Non-null only while registered; onPause unregisters it and sets it back to null, so the null
     * check there stops a second unregister.
     */
    private TomatoReceiver tomatoReceiver;

    /**
     * Kept so that tapping start again while the prompt is still showing does not stack a second
     * copy.
     */
    private AlertDialog permissionDialog = null;
    private TomatoMethodDialogFragment methodDialog = null;

    public static TomatoFragment newInstance() {
        return new TomatoFragment();
    }

    /** 更新今日番茄数数据UI */
    private void refreshTodayView(){
        // Runs the day check before reading the count, so a count left over from an earlier day is
        // zeroed before it is shown.
        checkNewDay();
        int todCount = PrefsUtil.getInstance().getInt("TODAY_TOMATO_NUM", 0);
        String todStr = getString(R.string.today_have_effectively_work) + formatEffectiveTime(todCount);
        todayTimeTv.setText(todStr);
        fillTomatoList(todCount);
        // The adapter is built on the first refresh, once the list exists, and later refreshes
        // only notify it.
        if (tomatoAdapter == null){
            tomatoAdapter = new TomatoAdapter(getContext(), tomatoList);
            tomatoGridView.setAdapter(tomatoAdapter);
        }else{
            tomatoAdapter.notifyDataSetChanged();
        }
        emptyTreeIv.setVisibility(View.GONE);
    }

    /** 更新倒计时UI */
    private void refreshTimerView(){
        // Reads the service's static state, so the screen catches up on ticks it missed while the
        // receiver was unregistered.
        backCountTv.setText(TomatoService.getDisplayTime());
        if (TomatoService.isRunning){
            startIv.setImageResource(R.drawable.tomato_pause);
        }else{
            startIv.setImageResource(R.drawable.tomato_start);
        }
    }

    /** 显示应用启动管理弹框 */
    private void showAppStartManager() {
        AppStartManagerDialogFragment managerDialog = AppStartManagerDialogFragment.newInstance();
        managerDialog.show(getFragmentManager(), "AppStartManagerDialogFragment");
    }

    /** 提示打开悬浮窗权限 */
    private void showOverlayPermissionDialog(){
        if (permissionDialog != null && permissionDialog.isShowing()){
            return ;
        }
        permissionDialog = new AlertDialog.Builder(getContext()).setTitle(R.string.need_right)
                .setMessage(R.string.opne_right_intro)
                .setPositiveButton(R.string.goto_open_right, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system overlay-permission page for this package; request code
                        // 1 is the value onActivityResult checks for.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getContext().getPackageName()));
                        startActivityForResult(intent, 1);
                        dialog.cancel();
                    }
                }).setNegativeButton(R.string.now_no_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ToastUtil.showToast(TomatoFragment.this.getString(R.string.right_not_open));
                    }
                }).create();
        permissionDialog.setCanceledOnTouchOutside(true);
        permissionDialog.show();
    }
    /** 权限已打开 */
    private void showOverlayGrantedDialog(){
        AlertDialog successDialog = new AlertDialog.Builder(getContext()).setMessage(R.string.right_have_open)
                .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        successDialog.setCanceledOnTouchOutside(false);
        successDialog.show();
    }

    /** 显示方法说明弹框 */
    private void showMethodDialog(){
        // Created once and reused for every later show.
        if (methodDialog == null){
            methodDialog = TomatoMethodDialogFragment.newInstance();
        }
        if (methodDialog != null){
            methodDialog.show(getFragmentManager(), "TomatoMethodDialogFragment");
            // Dismissing clears the first-show flag, so showMethodDialogIfFirst shows the dialog
            // only until the user first closes it.
            methodDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PrefsUtil.getInstance().putBoolean("IS_TOMATO_METHOD_FIRST_SHOW", false);
                }
            });
        }
    }

    /** 首次使用时显示方法说明弹框 */
    public void showMethodDialogIfFirst(){
        //如果是首次打开，显示方法说明
        if(PrefsUtil.getInstance().getBoolean("IS_TOMATO_METHOD_FIRST_SHOW", true)){
            showMethodDialog();
        }
    }

    /** 更新 */
    private void refreshTodayStats(){
        // Same steps as refreshTodayView but without the new-day check or adapter creation, so it
        // expects an earlier refreshTodayView to have set tomatoAdapter.
        int todCount = PrefsUtil.getInstance().getInt("TODAY_TOMATO_NUM", 0);
        String todStr = getString(R.string.today_have_effectively_work) + formatEffectiveTime(todCount);
        todayTimeTv.setText(todStr);
        fillTomatoList(todCount);
        tomatoAdapter.notifyDataSetChanged();
        emptyTreeIv.setVisibility(View.GONE);
    }

    /** 重置番茄钟 */
    private void sendResetAction() {
        Intent intent = new Intent(getContext(), TomatoService.class);
        // KEY_ACTION carries the command; startService delivers the intent whether or not the
        // service is already running.
        intent.putExtra("KEY_ACTION", "ACTION_RESET");
        getContext().startService(intent);
    }

    private void startProgressAnim(){
        leftProgress.startAnim();
        rightProgress.startAnim();
    }

    private void resetProgressAnim(){
        leftProgress.reset();
        rightProgress.reset();
    }

    /**
     * Called when a session finishes: shows the start icon again, stops both rings and reloads
     * today's count from preferences.
     */
    private void resetToStart(){
        startIv.setImageResource(R.drawable.tomato_start);
        resetProgressAnim();
        refreshTodayStats();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tomato;
    }

    @Override
    public void initView(View v) {
        tomatoIntroTv = v.findViewById(R.id.tomato_intro_tv);
        startSetTv = v.findViewById(R.id.start_set_tv);
        startIv = v.findViewById(R.id.start_iv);
        initIv = v.findViewById(R.id.init_iv);
        backCountTv = v.findViewById(R.id.backcount_tv);
        todayTimeTv = v.findViewById(R.id.today_time_tv);
        tomatoGridView = v.findViewById(R.id.tomato_gv);
        emptyTreeIv = v.findViewById(R.id.empty_tomato_tree_iv);
        leftProgress = v.findViewById(R.id.left_circle_progress);
        rightProgress = v.findViewById(R.id.right_circle_progress);
    }

    /** 按番茄数量填充列表 */
    private void fillTomatoList(int count){
        if (tomatoList == null){
            tomatoList = new ArrayList<>();
        }
        // Cleared and refilled each time, so the list size always equals the count passed in, e.g.
        // 3 gives three entries.
        tomatoList.clear();
        for (int i=0;i<count;i++){
            tomatoList.add("");
        }
    }

    /** 格式化有效时间 */
    private String formatEffectiveTime(int tomatoCount){
        // Each tomato counts as 25 minutes: 5 tomatoes give 125 minutes, so hour 2 and minute 5;
        // 12 tomatoes give 300, so hour 5 and minute 0.
        int totalMinute = tomatoCount * 25;
        String timeStr = "";
        int hour = totalMinute / 60;
        int minute = totalMinute % 60;
        // The hour part is left out under 60 minutes, but the minute part is always written, so 0
        // tomatoes gives just 0 with the minute unit.
        if (hour != 0){
            timeStr += hour + getString(R.string.hour);
        }
        timeStr += minute + getString(R.string.minute);
        return timeStr;
    }

    /** 判断是否需要重新统计今日数量（不是当天是就重置） */
    private void checkNewDay(){
        String today = DateUtil.getTodayDate();
        String savedDate = PrefsUtil.getInstance().getString("TODAY_CALENDAR");
        // When the stored date differs from today, the new date is saved and the count reset,
        // which is how today's total rolls over at the start of a new day.
        if (!today.equals(savedDate)){
            PrefsUtil.getInstance().putString("TODAY_CALENDAR", today);
            //当天计数重置
            PrefsUtil.getInstance().putInt("TODAY_TOMATO_NUM", 0);
        }
    }

    @Override
    public void initData() {
        doNothing();
    }
    private void doNothing(){
    }

    @Override
    public void initListener() {
        tomatoIntroTv.setOnClickListener(this);
        startIv.setOnClickListener(this);
        initIv.setOnClickListener(this);
        startSetTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tomato_intro_tv){
            showMethodDialog();
        }else if (v.getId() == R.id.init_iv){
            // The text, icon and rings are reset here at once rather than waiting for a broadcast,
            // showing the full 25 minutes with zero seconds.
            sendResetAction();

            backCountTv.setText(PadUtil.padTwoDigits(25) + ":" + PadUtil.padTwoDigits(0));
            startIv.setImageResource(R.drawable.tomato_start);
            resetProgressAnim();
        }else if (v.getId() == R.id.start_iv){

            // Without overlay permission on M and later the tap only prompts and returns, so the
            // service is never told to start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !Settings.canDrawOverlays(getContext())){
                showOverlayPermissionDialog();
                return ;
            }

            Intent intent = new Intent(getContext(), TomatoService.class);
            // The same button toggles: a running timer is paused and its rings reset, otherwise it
            // starts and the rings animate.
            if (TomatoService.isRunning){
                resetProgressAnim();
                intent.putExtra("KEY_ACTION", "ACTION_PAUSE");
                startIv.setImageResource(R.drawable.tomato_start);
            }else{
                startProgressAnim();
                intent.putExtra("KEY_ACTION", "ACTION_START");
                startIv.setImageResource(R.drawable.tomato_pause);
                // An elapsedTime of zero marks a fresh session rather than a resume after pausing,
                // so the monthly counter is updated once per session.
                if (TomatoService.elapsedTime == 0){
                    //每月计数
                    MonthlyCounter.updateMonthlyCounter("PLAY_DEGREE_CUR_MONTH", "PLAY_DEGREE_LAST_MONTH_TIMES", "PLAY_DEGREE_THIS_MONTH_TIMES");
                }
            }
            getContext().startService(intent);
        }else if (v.getId() == R.id.start_set_tv){
            showAppStartManager();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The permission is checked again here rather than read from resultCode; a grant shows a
        // confirmation dialog, a refusal a toast.
        if (requestCode == 1){      //返回
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                boolean isOpen = Settings.canDrawOverlays(getContext());
                if (!isOpen){
                    ToastUtil.showToast(getString(R.string.right_not_open));
                }else {
                    showOverlayGrantedDialog();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A paused or idle timer is reset when the fragment is destroyed; a running one is left
        // going in the service.
        if (!TomatoService.isRunning){
            sendResetAction();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both views are refreshed before the receiver is registered, so state from the period
        // when the fragment was not visible shows at once.
        refreshTimerView();
        refreshTodayView();
        //动态注册广播
        registerTimerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tomatoReceiver != null){
            getContext().unregisterReceiver(tomatoReceiver);
            tomatoReceiver = null;
        }
    }

    /** 注册广播 */
    private void registerTimerReceiver(){
        // The same receiver instance is reused if one exists; it listens only for
        // ACTION_TOMATO_METHOD.
        if (tomatoReceiver == null){
            tomatoReceiver = new TomatoReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_TOMATO_METHOD");
        getContext().registerReceiver(tomatoReceiver, intentFilter);
    }

    public class TomatoReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any other action that reaches this receiver.
            if (!"ACTION_TOMATO_METHOD".equals(intent.getAction())){
                return ;
            }
            // KEY_DO_WHICH separates a tick, which only updates the text, from the end of a
            // session, which also resets the controls and today's count.
            if ("DO_DISPLAY_TIME".equals(intent.getStringExtra("KEY_DO_WHICH"))){
                backCountTv.setText(intent.getStringExtra("KEY_TIME"));
            }else if ("DO_TIMING_OVER".equals(intent.getStringExtra("KEY_DO_WHICH"))){
                backCountTv.setText(intent.getStringExtra("KEY_TIME"));
                resetToStart();
            }
        }
    }
}
