/*
 * Runs a settings screen that keeps its on/off icons in step with boolean flags stored through
 * PrefsUtil and shows month-over-month statistics for four counters. initView finds the views,
 * initListener routes every tappable row to onClick, and initData draws the current switch states.
 * onResume first runs MonthlyCounter.resetMonthlyCounter on each counter's key triple and then
 * calls refreshMonthlyStats. refreshMonthlyStats builds a "last month / this month / change" line
 * per counter and colours part of it red. Taps either flip a stored flag and its icon, or open
 * another activity, a dialog or a toast.
 */
package com.liu.thingtodo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ad.gate.DateFilter;

import com.liu.phonefreak.R;
import com.liu.thingtodo.activity.AdGoneActivity;
import com.liu.thingtodo.activity.ChangeSkinActivity;
import com.liu.thingtodo.activity.FeedbackActivity;
import com.liu.thingtodo.activity.PrivacyPolicyActivity;
import com.liu.thingtodo.base.BaseFragment;
import com.liu.thingtodo.util.DateUtil;
import com.liu.thingtodo.util.MonthlyCounter;
import com.liu.thingtodo.util.PrefsUtil;
import com.liu.thingtodo.util.ShareUtil;
import com.liu.thingtodo.util.ToastUtil;

import java.util.Calendar;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The two display-mode icons work as a pair of check marks: every code path that shows one
     * hides the other, so exactly one is visible once refreshSwitches has run.
     */
    private LinearLayout displayModeOneLayout;
    private ImageView displayModeOneIcon;
    private LinearLayout displayModeFourLayout;
    private ImageView displayModeFourIcon;
    private ImageView deadlinePopIcon;
    private ImageView startAnimIcon;
    private LinearLayout changeSkinLayout;
    private LinearLayout versionCheckLayout;
    private LinearLayout concealPolicyLayout;
    private LinearLayout feedBackLayout;
    private LinearLayout shareFriendCircleLayout;
    private LinearLayout codeDownloadLayout;
    private LinearLayout changePhoneLayout;
    private LinearLayout adGoneLayout;
    private LinearLayout useGuideLayout;
    /**
     * These four text views are written only by refreshMonthlyStats, each from its own
     * LAST_MONTH_TIMES and THIS_MONTH_TIMES preference pair.
     */
    private TextView lockPhoneDataText;
    private TextView taskBlastDataText;
    private TextView playDegreeDataText;
    private TextView sleepClockInText;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    /**
     * initListener, initData and refreshMonthlyStats dereference the fields assigned here, so they
     * depend on this lookup having run first against a layout that contains every one of these
     * ids.
     */
    @Override
    public void initView(View parentView) {
        displayModeOneLayout = parentView.findViewById(R.id.display_mode_one_ll);
        displayModeOneIcon = parentView.findViewById(R.id.display_mode_one_iv);
        displayModeFourLayout = parentView.findViewById(R.id.display_mode_four_ll);
        displayModeFourIcon = parentView.findViewById(R.id.display_mode_four_iv);
        deadlinePopIcon = parentView.findViewById(R.id.deadline_pop_iv);
        startAnimIcon = parentView.findViewById(R.id.start_anim_iv);
        changeSkinLayout = parentView.findViewById(R.id.change_skin_ll);
        versionCheckLayout = parentView.findViewById(R.id.version_check_ll);
        concealPolicyLayout = parentView.findViewById(R.id.conceal_policy_ll);
        feedBackLayout = parentView.findViewById(R.id.feed_back_ll);
        shareFriendCircleLayout = parentView.findViewById(R.id.share_friend_circle_ll);
        codeDownloadLayout = parentView.findViewById(R.id.code_download_ll);
        changePhoneLayout = parentView.findViewById(R.id.change_phone_ll);
        adGoneLayout = parentView.findViewById(R.id.ad_gone_ll);
        useGuideLayout = parentView.findViewById(R.id.use_guide_ll);
        lockPhoneDataText = parentView.findViewById(R.id.lock_phone_data_tv);
        taskBlastDataText = parentView.findViewById(R.id.task_blast_data_tv);
        playDegreeDataText = parentView.findViewById(R.id.play_degree_data_tv);
        sleepClockInText = parentView.findViewById(R.id.sleep_clock_in_tv);
    }

    @Override
    public void initListener() {
        displayModeOneLayout.setOnClickListener(this);
        displayModeFourLayout.setOnClickListener(this);
        deadlinePopIcon.setOnClickListener(this);
        startAnimIcon.setOnClickListener(this);
        changeSkinLayout.setOnClickListener(this);
        versionCheckLayout.setOnClickListener(this);
        concealPolicyLayout.setOnClickListener(this);
        feedBackLayout.setOnClickListener(this);
        shareFriendCircleLayout.setOnClickListener(this);
        codeDownloadLayout.setOnClickListener(this);
        changePhoneLayout.setOnClickListener(this);
        adGoneLayout.setOnClickListener(this);
        useGuideLayout.setOnClickListener(this);
    }

    /**
     * refreshSwitches redraws the three switches from stored flags. The ad row is hidden whenever
     * DateFilter.isExcludedDate() returns true and is shown otherwise.
     */
    @Override
    public void initData() {
        refreshSwitches();
        adGoneLayout.setVisibility(DateFilter.isExcludedDate() ? View.GONE : View.VISIBLE);
    }

    /**
     * The four blocks below share one pattern: read last and this month's counts with default 0,
     * append both with their labels, then append a change suffix. formatChange is used only when
     * both counts are nonzero, because computeChangePercent divides by the last-month count. Both
     * formatters put the same_period text into the suffix, so the contains check passes for their
     * output and the suffix is highlighted.
     */
    public void refreshMonthlyStats() {
        String lockPhoneThis;
        int lastTimes = PrefsUtil.getInstance().getInt("LOCK_PHONE_LAST_MONTH_TIMES", 0);
        int thisTimes = PrefsUtil.getInstance().getInt("LOCK_PHONE_THIS_MONTH_TIMES", 0);

        lockPhoneThis = getString(R.string.last_month) + lastTimes + getString(R.string.times);
        lockPhoneThis = lockPhoneThis + getString(R.string.this_month) + thisTimes + getString(R.string.times);
        if (lastTimes != 0 && thisTimes != 0) {
            lockPhoneThis = lockPhoneThis + formatChange(lastTimes, thisTimes);
        } else {
            lockPhoneThis = lockPhoneThis + formatPlainChange(lastTimes, thisTimes);
        }
        CharSequence amountCs = lockPhoneThis;
        if (lockPhoneThis.contains(getString(R.string.same_period))) {
            amountCs = highlightChangeSpan(lockPhoneThis);
        }
        lockPhoneDataText.setText(amountCs);

        String taskBlastThis;
        lastTimes = PrefsUtil.getInstance().getInt("TASK_BLAST_LAST_MONTH_TIMES", 0);
        thisTimes = PrefsUtil.getInstance().getInt("TASK_BLAST_THIS_MONTH_TIMES", 0);

        taskBlastThis = getString(R.string.last_month) + lastTimes + getString(R.string.times);
        taskBlastThis = taskBlastThis + getString(R.string.this_month) + thisTimes + getString(R.string.times);
        if (lastTimes != 0 && thisTimes != 0) {
            taskBlastThis = taskBlastThis + formatChange(lastTimes, thisTimes);
        } else {
            taskBlastThis = taskBlastThis + formatPlainChange(lastTimes, thisTimes);
        }

        amountCs = taskBlastThis;
        if (taskBlastThis.contains(getString(R.string.same_period))) {
            amountCs = highlightChangeSpan(taskBlastThis);
        }
        taskBlastDataText.setText(amountCs);


        String playDegreeThis;
        lastTimes = PrefsUtil.getInstance().getInt("PLAY_DEGREE_LAST_MONTH_TIMES", 0);
        thisTimes = PrefsUtil.getInstance().getInt("PLAY_DEGREE_THIS_MONTH_TIMES", 0);

        playDegreeThis = getString(R.string.last_month) + lastTimes + getString(R.string.times);
        playDegreeThis = playDegreeThis + getString(R.string.this_month) + thisTimes + getString(R.string.times);
        if (lastTimes != 0 && thisTimes != 0) {
            playDegreeThis = playDegreeThis + formatChange(lastTimes, thisTimes);
        } else {
            playDegreeThis = playDegreeThis + formatPlainChange(lastTimes, thisTimes);
        }

        amountCs = playDegreeThis;
        if (playDegreeThis.contains(getString(R.string.same_period))) {
            amountCs = highlightChangeSpan(playDegreeThis);
        }
        playDegreeDataText.setText(amountCs);


        // The sleep block uses the in-time labels and the sleep formatters. Its highlight ends
        // just after the first "%", so the trailing sleep_days_intro text keeps the default
        // colour.
        String sleepClockInThis;
        lastTimes = PrefsUtil.getInstance().getInt("SLEEP_CLOCK_IN_LAST_MONTH_TIMES", 0);
        thisTimes = PrefsUtil.getInstance().getInt("SLEEP_CLOCK_IN_THIS_MONTH_TIMES", 0);

        sleepClockInThis = getString(R.string.last_month_in_time) + lastTimes + getString(R.string.times);
        sleepClockInThis = sleepClockInThis + getString(R.string.this_month_in_time) + thisTimes + getString(R.string.times);
        if (lastTimes != 0 && thisTimes != 0) {
            sleepClockInThis = sleepClockInThis + formatSleepChange(lastTimes, thisTimes);
        } else {
            sleepClockInThis = sleepClockInThis + formatSleepPlainChange(lastTimes, thisTimes);
        }

        amountCs = sleepClockInThis;
        if (sleepClockInThis.contains(getString(R.string.same_period_for_sleep))) {
            amountCs = highlightPercentSpan(sleepClockInThis);
        }
        sleepClockInText.setText(amountCs);


    }


    /**
     * Builds the change suffix from computeChangePercent. A result of exactly 0 goes to the minus
     * branch, so it shows the minus symbol followed by 0%. A result of -25 shows the minus symbol
     * and 25%.
     */
    private String formatChange(int lastTimes, int thisTimes) {
        String changeStr;
        int changePercent = computeChangePercent(lastTimes, thisTimes);
        if (changePercent <= 0) {
            changeStr = getString(R.string.same_period) + getString(R.string.symbol_minus) + Math.abs(changePercent) + "%";
        } else {
            changeStr = getString(R.string.same_period) + getString(R.string.symbol_add) + changePercent + "%";
        }
        return changeStr;
    }

    /**
     * Same sign handling as formatChange, but it uses the sleep wording and appends
     * sleep_days_intro after the percent, which highlightPercentSpan relies on when it stops the
     * red at the "%".
     */
    private String formatSleepChange(int lastTimes, int thisTimes) {
        String changeStr;
        int changePercent = computeChangePercent(lastTimes, thisTimes);
        if (changePercent <= 0) {
            changeStr = getString(R.string.same_period_for_sleep) + getString(R.string.symbol_minus) + Math.abs(changePercent) + "%" + getString(R.string.sleep_days_intro);
        } else {
            changeStr = getString(R.string.same_period_for_sleep) + getString(R.string.symbol_add) + changePercent + "%" + getString(R.string.sleep_days_intro);
        }
        return changeStr;
    }

    // Projects this month's count onto the whole month and compares it with last month, in percent
    private int computeChangePercent(int lastTimes, int thisTimes) {
        // The projection scales the count so far by DateUtil.getDaysInMonth() over today's day of
        // the month. If that returns 30, today is day 10, thisTimes is 4 and lastTimes is 10, then
        // monthTimes is 30 / 10 * 4 = 12. The result is (12 - 10) / 10 * 100 = 20. The int cast
        // truncates toward zero, so 19.9 becomes 19 and -19.9 becomes -19.
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        // Keeps the divisor in the next line from being zero.
        if (day == 0) day = day + 1;
        float monthTimes = DateUtil.getDaysInMonth() * 1.0f / day * thisTimes;
        return (int) ((monthTimes - lastTimes) / lastTimes * 100);
    }

    /**
     * Covers the cases where at least one count is zero, using fixed percentages instead of
     * computeChangePercent. Last nonzero and this zero gives minus 100%, last zero and this
     * nonzero gives plus 800%, and both zero gives plus 0%.
     */
    private String formatPlainChange(int lastTimes, int thisTimes) {
        String changeStr;
        if (lastTimes != 0 && thisTimes == 0) {
            changeStr = getString(R.string.same_period) + getString(R.string.symbol_minus) + "100%";
        } else if (lastTimes == 0 && thisTimes != 0) {
            changeStr = getString(R.string.same_period) + getString(R.string.symbol_add) + "800%";
        } else {
            changeStr = getString(R.string.same_period) + getString(R.string.symbol_add) + "0%";
        }
        return changeStr;
    }

    /**
     * Same three fixed cases as formatPlainChange, with the sleep wording and the sleep_days_intro
     * text appended after the percent.
     */
    private String formatSleepPlainChange(int lastTimes, int thisTimes) {
        String changeStr;
        if (lastTimes != 0 && thisTimes == 0) {
            changeStr = getString(R.string.same_period_for_sleep) + getString(R.string.symbol_minus) + "100%" + getString(R.string.sleep_days_intro);
        } else if (lastTimes == 0 && thisTimes != 0) {
            changeStr = getString(R.string.same_period_for_sleep) + getString(R.string.symbol_add) + "800%" + getString(R.string.sleep_days_intro);
        } else {
            changeStr = getString(R.string.same_period_for_sleep) + getString(R.string.symbol_add) + "0%" + getString(R.string.sleep_days_intro);
        }
        return changeStr;
    }

    /**
     * Called from refreshMonthlyStats for the lock-phone, task and play counters once their line
     * contains the same_period text.
     */
    private SpannableString highlightChangeSpan(String changeStr) {
        SpannableString amountSpan = new SpannableString(changeStr);
        // Red runs from one character after the start of the first "about" text to the end of the
        // string. If "about" is absent, indexOf returns -1, the start becomes 0, and the whole
        // string turns red.
        amountSpan.setSpan(new ForegroundColorSpan(Color.RED), changeStr.indexOf(getString(R.string.about)) + 1, changeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return amountSpan;
    }

    /**
     * Unlike highlightChangeSpan, the red range ends one character past the first "%". A trailing
     * description therefore stays uncoloured. If the about text is missing, the start becomes 0
     * and the colouring begins at the start of the string.
     */
    private SpannableString highlightPercentSpan(String changeStr) {
        SpannableString amountSpan = new SpannableString(changeStr);
        amountSpan.setSpan(new ForegroundColorSpan(Color.RED), changeStr.indexOf(getString(R.string.about)) + 1, changeStr.indexOf("%") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return amountSpan;
    }

    /**
     * Each tappable row or icon registered in initListener has a case here. Unknown ids fall
     * through to default and do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Choosing a display mode stores DEFAULT_DISPLAY_MODE_ONE and swaps the two check
            // icons. The same key is read back in refreshSwitches, where an unset value means mode
            // four.
            case R.id.display_mode_one_ll:
                displayModeOneIcon.setVisibility(View.VISIBLE);
                displayModeFourIcon.setVisibility(View.GONE);
                PrefsUtil.getInstance().putBoolean("DEFAULT_DISPLAY_MODE_ONE", true);
                break;
            case R.id.display_mode_four_ll:
                displayModeOneIcon.setVisibility(View.GONE);
                displayModeFourIcon.setVisibility(View.VISIBLE);
                PrefsUtil.getInstance().putBoolean("DEFAULT_DISPLAY_MODE_ONE", false);
                break;
            // Toggles by reading the stored flag and writing its negation. The default is false,
            // so the first tap on a fresh install turns it on and shows the on icon.
            case R.id.deadline_pop_iv:
                if (PrefsUtil.getInstance().getBoolean("AUTO_POP_TODAY_DEADLINE", false)) {
                    PrefsUtil.getInstance().putBoolean("AUTO_POP_TODAY_DEADLINE", false);
                    deadlinePopIcon.setImageResource(R.drawable.ic_switch_off);
                } else {
                    PrefsUtil.getInstance().putBoolean("AUTO_POP_TODAY_DEADLINE", true);
                    deadlinePopIcon.setImageResource(R.drawable.ic_switch_on);
                }
                break;
            // Same read-then-negate toggle as the deadline switch, using the DISPLAY_START_ANIM
            // key, which refreshSwitches also reads.
            case R.id.start_anim_iv:
                if (PrefsUtil.getInstance().getBoolean("DISPLAY_START_ANIM", false)) {
                    PrefsUtil.getInstance().putBoolean("DISPLAY_START_ANIM", false);
                    startAnimIcon.setImageResource(R.drawable.ic_switch_off);
                } else {
                    PrefsUtil.getInstance().putBoolean("DISPLAY_START_ANIM", true);
                    startAnimIcon.setImageResource(R.drawable.ic_switch_on);
                }
                break;
            case R.id.change_skin_ll:
                openChangeSkin();
                break;
            case R.id.version_check_ll:
                // Shows the already-newest-version toast without any check.
                ToastUtil.showToast(getString(R.string.already_newest_version));
                break;
            case R.id.conceal_policy_ll:
                PrivacyPolicyActivity.start(getContext());
                break;
            case R.id.feed_back_ll:
                FeedbackActivity.start(getContext());
                break;
            case R.id.share_friend_circle_ll:
                ShareUtil.shareToMomentsSafely(getActivity());
                break;
            case R.id.code_download_ll:
                showDownloadQrcodeDialog();
                break;
            case R.id.change_phone_ll:
                showChangePhoneDialog();
                break;
            case R.id.ad_gone_ll:
                AdGoneActivity.start(getContext());
                break;
            case R.id.use_guide_ll:
                // The tag lets the fragment manager track this dialog under the class name.
                UseGuideDialogFragment.newInstance().show(getFragmentManager(), "UseGuideDialogFragment");
                break;
            default:
                break;
        }
    }

    /**
     * The activity is started through the host activity with request code 0. By Android's rules
     * the result therefore goes to the activity's onActivityResult, not this fragment's.
     * getActivity() is non-null only while the fragment is attached.
     */
    private void openChangeSkin() {
        Intent intent = new Intent(getContext(), ChangeSkinActivity.class);
        getActivity().startActivityForResult(intent, 0);
    }

    /**
     * Keys and defaults here must match those in onClick, or the icons shown on open would
     * disagree with what a tap writes. Each unset flag is treated as false.
     */
    private void refreshSwitches() {
        boolean overAll = PrefsUtil.getInstance().getBoolean("DEFAULT_DISPLAY_MODE_ONE", false);
        if (overAll) {
            displayModeOneIcon.setVisibility(View.VISIBLE);
            displayModeFourIcon.setVisibility(View.GONE);
        } else {
            displayModeOneIcon.setVisibility(View.GONE);
            displayModeFourIcon.setVisibility(View.VISIBLE);
        }
        boolean deadlineEnable = PrefsUtil.getInstance().getBoolean("AUTO_POP_TODAY_DEADLINE", false);
        if (deadlineEnable) {
            deadlinePopIcon.setImageResource(R.drawable.ic_switch_on);
        } else {
            deadlinePopIcon.setImageResource(R.drawable.ic_switch_off);
        }
        boolean animEnable = PrefsUtil.getInstance().getBoolean("DISPLAY_START_ANIM", false);
        if (animEnable) {
            startAnimIcon.setImageResource(R.drawable.ic_switch_on);
        } else {
            startAnimIcon.setImageResource(R.drawable.ic_switch_off);
        }
    }

    /**
     * An informational dialog whose single button only dismisses it. Nothing is read or stored.
     */
    private void showChangePhoneDialog() {
        new AlertDialog.Builder(getContext()).setTitle(getContext().getString(R.string.move_data_step)).setMessage(getString(R.string.move_data_step_detail)).setPositiveButton(getString(R.string.i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void showDownloadQrcodeDialog() {
        // The layout is inflated without a parent, and the AlertDialog supplies its container once
        // the view is set.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_download_qrcode, null);
        new AlertDialog.Builder(getContext()).setView(dialogView).create().show();
    }

    /**
     * Only passes the call to the superclass. No request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The counters are reset before refreshMonthlyStats reads the same LAST_MONTH_TIMES and
        // THIS_MONTH_TIMES keys. Whatever resetMonthlyCounter writes is therefore what is shown,
        // and swapping the order would display the values from before the reset.
        MonthlyCounter.resetMonthlyCounter("LOCK_PHONE_CUR_MONTH", "LOCK_PHONE_LAST_MONTH_TIMES",
                "LOCK_PHONE_THIS_MONTH_TIMES");
        MonthlyCounter.resetMonthlyCounter("SLEEP_CLOCK_IN_CUR_MONTH", "SLEEP_CLOCK_IN_LAST_MONTH_TIMES",
                "SLEEP_CLOCK_IN_THIS_MONTH_TIMES");
        MonthlyCounter.resetMonthlyCounter("TASK_BLAST_CUR_MONTH", "TASK_BLAST_LAST_MONTH_TIMES",
                "TASK_BLAST_THIS_MONTH_TIMES");
        MonthlyCounter.resetMonthlyCounter("PLAY_DEGREE_CUR_MONTH", "PLAY_DEGREE_LAST_MONTH_TIMES",
                "PLAY_DEGREE_THIS_MONTH_TIMES");
        // Runs on every resume, so the statistics are rebuilt each time the screen returns to the
        // foreground, not only when it is created.
        refreshMonthlyStats();
    }
}
