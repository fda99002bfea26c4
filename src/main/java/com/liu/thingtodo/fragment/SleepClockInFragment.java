/*
 * Lets the user play one chosen nature sound under a sleep countdown, set planned bedtime and
 * wake-up times, and record one sleep and one wake-up clock-in per day, each rated good or bad
 * against the planned time. initData and initListener use the views bound in initView, so they
 * depend on it having run first; onResume then redraws the clock-in state from preferences. The
 * countdown lives in remainingSeconds, which timerHandler decrements through a chain of delayed
 * message 0 ticks. Playback goes through the SoundPlayer singleton, so the play button, sound
 * grid, timer and onDestroy all start or stop the same player.
 */
package com.liu.thingtodo.fragment;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.liu.phonefreak.R;
import com.liu.thingtodo.adapter.SoundItemAdapter;
import com.liu.thingtodo.base.BaseFragment;
import com.liu.thingtodo.data.NatureSoundRes;
import com.liu.thingtodo.model.SettingItem;
import com.liu.thingtodo.util.DateUtil;
import com.liu.thingtodo.util.MonthlyCounter;
import com.liu.thingtodo.util.PrefsUtil;
import com.liu.thingtodo.util.SoundPlayer;
import com.liu.thingtodo.view.AutoExpandGridView;

import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SleepClockInFragment extends BaseFragment implements View.OnClickListener {

    private AutoExpandGridView natureGridView;
    private ImageView startStopIv;

    /**
     * Seconds left on the sleep countdown. Choosing a duration sets it to 300, 900 or 1800, and
     * each tick lowers it by one. Stopping with the play button does not reset it, so the next
     * start resumes from the value left.
     */
    private int remainingSeconds;
    // Counts the sleep timer down once per second; stops playback when it runs out
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only message 0 is ever sent, so any other message is ignored.
            if (msg.what == 0) {
                remainingSeconds--;
                // The timer ends one tick after reaching zero. A 5-minute run goes 300, 299 … 0,
                // -1, so playback stops after 301 ticks.
                if (remainingSeconds < 0) {
                    SoundPlayer.getInstance().stop();
                    resetPlayButton();
                    // Restores the chosen duration so the next start begins from the full length
                    // again.
                    applyDefaultSleepTime();
                    return;
                }
                updateTimeText();
                // Each tick schedules the next, which keeps the chain going until it runs out or
                // resetPlayButton removes the pending message.
                scheduleTick();
            }
        }
    };

    /**
     * Built in initNatureList. The enabled flags on its items are the only record of which sound
     * is selected.
     */
    private SoundItemAdapter adapter;
    private TextView thirtyTv;
    private TextView fifteenTv;
    private TextView fiveTv;
    private TextView timeTv;
    private TextView goToSleepTimeTv;
    private ImageView modifyGoToSleepTimeIv;
    private TextView sleepClockInTv;
    private ImageView sleepResultIv;
    private TextView wakeUpTimeTv;
    private ImageView modifyWakeUpTimeIv;
    private TextView wakeUpClockInTv;
    private ImageView wakeResultIv;

    public static SleepClockInFragment newInstance() {
        return new SleepClockInFragment();
    }

    @Override
    public void initData() {
        initNatureList();
        applyDefaultSleepTime();
    }

    @Override
    public void initView(View view) {
        natureGridView = view.findViewById(R.id.nature_agv);
        startStopIv = view.findViewById(R.id.start_stop_iv);
        thirtyTv = view.findViewById(R.id.thirty_tv);
        fifteenTv = view.findViewById(R.id.fifteen_tv);
        fiveTv = view.findViewById(R.id.five_tv);
        timeTv = view.findViewById(R.id.time_tv);
        goToSleepTimeTv = view.findViewById(R.id.goto_sleep_time_tv);
        modifyGoToSleepTimeIv = view.findViewById(R.id.modify_go_to_sleep_time_iv);
        sleepClockInTv = view.findViewById(R.id.sleep_clock_in_tv);
        sleepResultIv = view.findViewById(R.id.sleep_result_iv);
        wakeUpTimeTv = view.findViewById(R.id.wake_up_time_tv);
        modifyWakeUpTimeIv = view.findViewById(R.id.modify_wake_up_time_iv);
        wakeUpClockInTv = view.findViewById(R.id.wake_up_clock_in_tv);
        wakeResultIv = view.findViewById(R.id.wake_result_iv);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The two time-picker branches only build a dialog and fall through to show it; every other
     * branch returns early.
     */
    @Override
    public void onClick(View v) {
        TimePickerDialog dialog;
        if (v.getId() == R.id.modify_go_to_sleep_time_iv) {
            // The picker opens at the current time in 24-hour mode. The saved text is later
            // compared as a string against DateUtil.getCurrentTime, so both must use the same
            // HH:mm form.
            dialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    String time = DateUtil.padTwoDigits(hourOfDay) + ":" + DateUtil.padTwoDigits(minute);
                    PrefsUtil.getInstance().putString("GO_TO_SLEEP_TIME", time);
                    goToSleepTimeTv.setText(time);
                }
            }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true);
        } else if (v.getId() == R.id.sleep_clock_in_tv) {
            showClockInDialog(0);
            return;
        } else if (v.getId() == R.id.modify_wake_up_time_iv) {
            dialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    String time = DateUtil.padTwoDigits(hourOfDay) + ":" + DateUtil.padTwoDigits(minute);
                    PrefsUtil.getInstance().putString("WAKE_UP_TIME", time);
                    wakeUpTimeTv.setText(time);
                }
            }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true);
        } else if (v.getId() == R.id.wake_up_clock_in_tv) {
            showClockInDialog(1);
            return;
        } else if (v.getId() == R.id.thirty_tv) {
            // Saving the choice lets applyDefaultSleepTime restore this duration after a run ends.
            // Picking a duration while playing replaces remainingSeconds, and the running
            // countdown continues from the new value.
            PrefsUtil.getInstance().putString("DEFAULT_SLEEP_TIME", "SLEEP_TIME_30");
            selectThirtyMinutes();
            return;
        } else if (v.getId() == R.id.fifteen_tv) {
            PrefsUtil.getInstance().putString("DEFAULT_SLEEP_TIME", "SLEEP_TIME_15");
            selectFifteenMinutes();
            return;
        } else if (v.getId() == R.id.five_tv) {
            PrefsUtil.getInstance().putString("DEFAULT_SLEEP_TIME", "SLEEP_TIME_5");
            selectFiveMinutes();
            return;
        } else if (v.getId() == R.id.start_stop_iv) {
            if (SoundPlayer.getInstance().isPlaying()) {
                SoundPlayer.getInstance().stop();
                resetPlayButton();
            } else {
                // Play needs a selected sound in the adapter; otherwise only a toast is shown.
                if (isNothingChecked()) {
                    ToastUtil.showShortToast(getContext(), getString(R.string.choose_res_first));
                } else {
                    SoundPlayer.getInstance().replay(getContext(), true);
                    startStopIv.setImageResource(R.drawable.ic_pause);
                    // The countdown starts from whatever remainingSeconds currently holds.
                    scheduleTick();
                }
            }
            return;
        } else {
            return;
        }
        // Reached only from the two time-picker branches.
        dialog.show();
    }

    /**
     * Asks for confirmation and records the clock-in; type 0 is going to sleep, type 1 is waking up.
     */
    private void showClockInDialog(final int type) {
        // Any type other than 0 or 1 falls back to the bedtime message.
        int msgId;
        if (type == 0) {
            msgId = R.string.goto_sleep_clock_in_sure;
        } else if (type == 1) {
            msgId = R.string.wake_up_clock_in_sure;
        } else {
            msgId = R.string.goto_sleep_clock_in_sure;
        }

        new AlertDialog.Builder(getContext())
                .setMessage(msgId)
                .setPositiveButton(R.string.clock_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The current time is compared against HH:mm bounds as plain strings,
                        // which works only while both are zero-padded.
                        String curTime = DateUtil.getCurrentTime();
                        if (type == 0) {
                            // The bedtime window spans midnight: 23:10 passes the first check,
                            // 01:30 passes the second, and 12:00 fails both and only shows a
                            // toast.
                            if (isBetweenSixPmAndMidnight(curTime) || isBetweenMidnightAndThreeAm(curTime)) {
                                // Storing the time under this key is what refreshClockInState
                                // reads to show the sleep clock-in as done for today.
                                PrefsUtil.getInstance().putString("GO_TO_SLEEP_WAKE_UP_NOW_DEAL_DATE_SLEEP", curTime);
                                sleepClockInTv.setText(getString(R.string.have_clock_in) + curTime);
                                // Removing the listener stops a second sleep clock-in while this
                                // view is shown.
                                sleepClockInTv.setOnClickListener(null);
                                showSleepResult(curTime, true);
                            } else {
                                ToastUtil.showShortToast(getContext(), getString(R.string.now_not_clock_in_time));
                            }
                        } else if (type == 1) {
                            // The wake window is 03:00 to 12:00 inclusive, so exactly 03:00 also
                            // falls inside the bedtime window.
                            if (isBetweenThreeAmAndNoon(curTime)) {
                                PrefsUtil.getInstance().putString("GO_TO_SLEEP_WAKE_UP_NOW_DEAL_DATE_WAKE", curTime);
                                wakeUpClockInTv.setText(getString(R.string.have_clock_in) + curTime);
                                wakeUpClockInTv.setOnClickListener(null);
                                showWakeResult(curTime, true);
                            } else {
                                ToastUtil.showShortToast(getContext(), getString(R.string.now_not_clock_in_time));
                            }
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Both bounds are inclusive. Since "24:00" sorts after every real time, any time from 18:00 to
     * 23:59 passes.
     */
    private boolean isBetweenSixPmAndMidnight(String curTime) {
        return curTime.compareTo("18:00") >= 0 && curTime.compareTo("24:00") <= 0;
    }

    private boolean isBetweenMidnightAndThreeAm(String curTime) {
        return curTime.compareTo("00:00") >= 0 && curTime.compareTo("03:00") <= 0;
    }

    private boolean isBetweenThreeAmAndNoon(String curTime) {
        return curTime.compareTo("03:00") >= 0 && curTime.compareTo("12:00") <= 0;
    }

    /**
     * Going to sleep counts as good only before midnight and no later than the planned time.
     * A good result adds to the monthly count only when isNew (the clock-in just made).
     */
    private void showSleepResult(String value, boolean isNew) {
        sleepResultIv.setVisibility(View.VISIBLE);
        // With the default planned time of 22:30, 22:15 is good and 22:45 is bad. 00:30 is bad
        // even though "00:30" sorts before "22:30", because the midnight-to-three check rejects it
        // first.
        if (!isBetweenMidnightAndThreeAm(value) && value.compareTo(PrefsUtil.getInstance().getStringOrDefault("GO_TO_SLEEP_TIME", "22:30")) <= 0) {
            sleepResultIv.setImageResource(R.drawable.good);
            // Counting only new clock-ins keeps the redisplay in refreshClockInState from counting
            // the same day twice.
            if (isNew) MonthlyCounter.updateMonthlyCounter("SLEEP_CLOCK_IN_CUR_MONTH", "SLEEP_CLOCK_IN_LAST_MONTH_TIMES", "SLEEP_CLOCK_IN_THIS_MONTH_TIMES");
        } else {
            sleepResultIv.setImageResource(R.drawable.bad);
        }
    }

    /**
     * Waking up counts as good when it is no later than the planned time.
     */
    private void showWakeResult(String value, boolean isNew) {
        wakeResultIv.setVisibility(View.VISIBLE);
        // With the default of 07:00, 06:45 and 07:00 are good and 07:01 is bad.
        if (value.compareTo(PrefsUtil.getInstance().getStringOrDefault("WAKE_UP_TIME", "07:00")) <= 0) {
            wakeResultIv.setImageResource(R.drawable.good);
            // Uses the same three keys as the sleep result, so good sleep and good wake-up results
            // add to one shared monthly count.
            if (isNew) MonthlyCounter.updateMonthlyCounter("SLEEP_CLOCK_IN_CUR_MONTH", "SLEEP_CLOCK_IN_LAST_MONTH_TIMES", "SLEEP_CLOCK_IN_THIS_MONTH_TIMES");
        } else {
            wakeResultIv.setImageResource(R.drawable.bad);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the player and dropping pending ticks keeps the handler from updating this
        // fragment's views after it is destroyed.
        SoundPlayer.getInstance().stop();
        timerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume lets a day change be noticed when the user returns to the
        // screen.
        refreshClockInState();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sleep_clock_in;
    }

    @Override
    public void initListener() {
        // The two clock-in views are not wired here; refreshClockInState attaches this listener
        // only while today's clock-in is still open.
        natureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggleSound(position);
            }
        });
        modifyGoToSleepTimeIv.setOnClickListener(this);
        modifyWakeUpTimeIv.setOnClickListener(this);
        thirtyTv.setOnClickListener(this);
        fifteenTv.setOnClickListener(this);
        fiveTv.setOnClickListener(this);
        startStopIv.setOnClickListener(this);
    }

    /**
     * Stops the tapped sound if it is selected, otherwise selects and plays it.
     */
    private void toggleSound(int position) {
        SettingItem item = adapter.getItems().get(position);
        // Tapping the selected sound deselects it and stops playback and the countdown, without
        // resetting remainingSeconds.
        if (item.enabled) {
            item.enabled = false;
            SoundPlayer.getInstance().stop();
            resetPlayButton();
        } else {
            // Clears the one previous selection so that only the tapped item ends up selected.
            clearSelection();
            item.enabled = true;
            // The current sound is stopped before the new one starts, so switching sounds never
            // plays two at once.
            SoundPlayer.getInstance().stop();
            SoundPlayer.getInstance().play(getContext(), item.sequence, true);
            startStopIv.setImageResource(R.drawable.ic_pause);
            // Restarts the tick chain from the current remainingSeconds; scheduleTick removes any
            // pending tick first, so switching sounds does not speed up the countdown.
            scheduleTick();
        }
        // Redraws the grid so the changed enabled flags show.
        notifyAdapterChanged();
    }

    /**
     * Shows the planned times and today's clock-in state; clears the stored clock-ins when the day changed.
     */
    private void refreshClockInState() {
        goToSleepTimeTv.setText(PrefsUtil.getInstance().getStringOrDefault("GO_TO_SLEEP_TIME", "22:30"));
        wakeUpTimeTv.setText(PrefsUtil.getInstance().getStringOrDefault("WAKE_UP_TIME", "07:00"));
        // The date key holds the day the clock-ins were last reset. On the first run, or on the
        // first resume of a new day, both clock-ins are cleared; a sleep clock-in made at 23:30 is
        // gone after midnight.
        if (!PrefsUtil.getInstance().getStringOrDefault("GO_TO_SLEEP_WAKE_UP_NOW_DEAL_DATE","").equals(DateUtil.getTodayDate())) {
            PrefsUtil.getInstance().putString("GO_TO_SLEEP_WAKE_UP_NOW_DEAL_DATE", DateUtil.getTodayDate());
            PrefsUtil.getInstance().putString("GO_TO_SLEEP_WAKE_UP_NOW_DEAL_DATE_SLEEP", "");
            PrefsUtil.getInstance().putString("GO_TO_SLEEP_WAKE_UP_NOW_DEAL_DATE_WAKE", "");
        }
        String sleepClockInTime = PrefsUtil.getInstance().getStringOrDefault("GO_TO_SLEEP_WAKE_UP_NOW_DEAL_DATE_SLEEP","");
        // An empty value means no clock-in yet today, so the view is made tappable again and the
        // old result icon is hidden.
        if (TextUtils.isEmpty(sleepClockInTime)) {
            sleepClockInTv.setText(getString(R.string.clock_in));
            sleepClockInTv.setOnClickListener(this);
            sleepClockInTv.setClickable(true);
            sleepResultIv.setVisibility(View.GONE);
        } else {
            sleepClockInTv.setText(getString(R.string.have_clock_in) + sleepClockInTime);
            sleepClockInTv.setOnClickListener(null);
            sleepClockInTv.setClickable(false);
            // False keeps this redisplay from adding to the monthly count again.
            showSleepResult(sleepClockInTime, false);
        }

        String wakeClockInTime = PrefsUtil.getInstance().getStringOrDefault("GO_TO_SLEEP_WAKE_UP_NOW_DEAL_DATE_WAKE","");
        if (TextUtils.isEmpty(wakeClockInTime)) {
            wakeUpClockInTv.setText(getString(R.string.clock_in));
            wakeUpClockInTv.setOnClickListener(this);
            wakeUpClockInTv.setClickable(true);
            wakeResultIv.setVisibility(View.GONE);
        } else {
            wakeUpClockInTv.setText(getString(R.string.have_clock_in) + wakeClockInTime);
            wakeUpClockInTv.setOnClickListener(null);
            wakeUpClockInTv.setClickable(false);
            showWakeResult(wakeClockInTime, false);
        }
    }

    private void applyDefaultSleepTime() {
        // Falls back to 15 minutes when nothing is stored. A stored value matching no case leaves
        // the highlight and remainingSeconds as they were.
        switch (PrefsUtil.getInstance().getStringOrDefault("DEFAULT_SLEEP_TIME", "SLEEP_TIME_15")) {
            case "SLEEP_TIME_30":
                selectThirtyMinutes();
                break;
            case "SLEEP_TIME_15":
                selectFifteenMinutes();
                break;
            case "SLEEP_TIME_5":
                selectFiveMinutes();
                break;
        }
    }

    private void selectFiveMinutes() {
        clearDurationHighlight();
        fiveTv.setBackgroundResource(R.drawable.white_line_bg);
        // 5 × 60 = 300 seconds; the other durations use 900 and 1800 in the same way.
        remainingSeconds = 300;
        updateTimeText();
    }

    private void selectFifteenMinutes() {
        clearDurationHighlight();
        fifteenTv.setBackgroundResource(R.drawable.white_line_bg);
        remainingSeconds = 900;
        updateTimeText();
    }

    private void selectThirtyMinutes() {
        clearDurationHighlight();
        thirtyTv.setBackgroundResource(R.drawable.white_line_bg);
        remainingSeconds = 1800;
        updateTimeText();
    }

    private void clearDurationHighlight() {
        thirtyTv.setBackground(null);
        fifteenTv.setBackground(null);
        fiveTv.setBackground(null);
    }

    private boolean isNothingChecked() {
        return !adapter.hasChecked();
    }

    private void clearSelection() {
        clearSelectedFlags(adapter.getItems());
    }

    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    private void resetPlayButton() {
        startStopIv.setImageResource(R.drawable.ic_play);
        // Removing the pending tick freezes the countdown at its current value instead of
        // resetting it.
        timerHandler.removeMessages(0);
    }

    /**
     * Unselects the first selected item.
     */
    private void clearSelectedFlags(List<SettingItem> items) {
        // Stops after the first selected item, which is enough because toggleSound keeps at most
        // one item enabled.
        for (SettingItem item : items) {
            if (item.enabled) {
                item.enabled = false;
                return;
            }
        }
    }

    private void scheduleTick() {
        // Removing first keeps at most one tick pending, so repeated starts cannot make the
        // countdown run faster than once per second.
        timerHandler.removeMessages(0);
        timerHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void initNatureList() {
        List<SettingItem> list = new ArrayList<>();
        SettingItem item;
        // The three resource arrays are read in parallel by index, and the names array sets the
        // length. An item's sequence is what SoundPlayer.play receives; count holds the matching
        // picture entry.
        for (int i = 0; i < NatureSoundRes.natureSoundNames.length; i++) {
            item = new SettingItem();
            item.title = NatureSoundRes.natureSoundNames[i];
            item.sequence = NatureSoundRes.natureSoundRes[i];
            item.count = NatureSoundRes.natureSoundPicRes[i];
            list.add(item);
        }
        adapter = new SoundItemAdapter(getContext(), list);
        natureGridView.setAdapter(adapter);
    }

    private void updateTimeText() {
        // Never shows a negative value, because the handler returns before updating once the count
        // drops below zero.
        timeTv.setText(DateUtil.formatSeconds(remainingSeconds));
    }
}
