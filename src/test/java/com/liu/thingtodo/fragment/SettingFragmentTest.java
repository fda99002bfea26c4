/*
 * Robolectric tests that drive the settings page of the main activity and check its text,
 * switches, preferences, started intents, toasts and dialogs. Each test launches MainActivityNew
 * with storage permissions granted and the privacy-policy flag preset, then taps the settings tab.
 * The helpers share the host field: launch sets it, and settingsPage and every view lookup after
 * it read that activity, so launch must come first. Monthly statistics come from MonthlyCounter
 * keys in PrefsUtil, which a test writes either through the counter or directly before the page is
 * shown.
 */
package com.liu.thingtodo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.phonefreak.R;
import com.liu.thingtodo.activity.AdGoneActivity;
import com.liu.thingtodo.activity.FeedbackActivity;
import com.liu.thingtodo.activity.MainActivityNew;
import com.liu.thingtodo.activity.PrivacyPolicyActivity;
import com.liu.thingtodo.util.MonthlyCounter;
import com.liu.thingtodo.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * Activity built by the latest launch; every launch replaces it, so later lookups always
     * search the newest instance.
     */
    private MainActivityNew host;

    private MainActivityNew launch() {
        // Permissions are granted on the shadow application before the activity is built, so its
        // setup already sees them as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The flag is written before launch, so the activity is built with the privacy policy
        // already marked as shown.
        PrefsUtil.getInstance().putBoolean("HAVE_SHOWED_PRIVATE_POLICY", true);
        host = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // Idling the main looper runs work posted during setup before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private View showSettings() {
        // Each call builds a fresh activity, so the returned page belongs to that new instance and
        // shows only what was kept in preferences.
        launch().findViewById(R.id.setting_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return settingsPage();
    }

    // Other pages reuse some ids (sleep_clock_in_tv): look inside the settings page only.
    private View settingsPage() {
        // The statistics row's parent serves as the page root, so later findViewById calls search
        // only the rows that share that container.
        return (View) host.findViewById(R.id.lock_phone_data_tv).getParent();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int imageRes(View root, int id) {
        // The shadow reports which drawable resource the image was created from, so tests can
        // compare it with R.drawable constants.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void statsShowThisMonthsCountsWithTheChangeColoured() {
        launch();
        // Lock-phone is bumped twice and the other three once, so the expected texts read 2 and 1
        // for this month, with 0 for last month.
        MonthlyCounter.updateMonthlyCounter("LOCK_PHONE_CUR_MONTH", "LOCK_PHONE_LAST_MONTH_TIMES", "LOCK_PHONE_THIS_MONTH_TIMES");
        MonthlyCounter.updateMonthlyCounter("LOCK_PHONE_CUR_MONTH", "LOCK_PHONE_LAST_MONTH_TIMES", "LOCK_PHONE_THIS_MONTH_TIMES");
        MonthlyCounter.updateMonthlyCounter("TASK_BLAST_CUR_MONTH", "TASK_BLAST_LAST_MONTH_TIMES", "TASK_BLAST_THIS_MONTH_TIMES");
        MonthlyCounter.updateMonthlyCounter("PLAY_DEGREE_CUR_MONTH", "PLAY_DEGREE_LAST_MONTH_TIMES", "PLAY_DEGREE_THIS_MONTH_TIMES");
        MonthlyCounter.updateMonthlyCounter("SLEEP_CLOCK_IN_CUR_MONTH", "SLEEP_CLOCK_IN_LAST_MONTH_TIMES", "SLEEP_CLOCK_IN_THIS_MONTH_TIMES");

        // The tab is tapped only after the counters change, so the page text is built from the
        // updated values.
        host.findViewById(R.id.setting_ll).performClick();
        View root = settingsPage();

        assertEquals("上月0次，本月2次，环比约+800%", text(root, R.id.lock_phone_data_tv));
        assertEquals("上月0次，本月1次，环比约+800%", text(root, R.id.task_blast_data_tv));
        assertEquals("上月0次，本月1次，环比约+800%", text(root, R.id.play_degree_data_tv));
        String sleep = text(root, R.id.sleep_clock_in_tv);
        assertEquals("上月按时打卡0次，本月按时打卡1次，按时打卡环比约+800%（本月按已过天数折算）", sleep);

        // The text must be a Spanned whose first colour span is red and covers exactly the change
        // part, here "+800%".
        Spanned lock = (Spanned) ((TextView) root.findViewById(R.id.lock_phone_data_tv)).getText();
        ForegroundColorSpan span = lock.getSpans(0, lock.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, span.getForegroundColor());
        assertEquals("+800%", lock.subSequence(lock.getSpanStart(span), lock.getSpanEnd(span)).toString());
        // The sleep text is checked the same way: its first colour span must cover only the
        // "+800%" part.
        Spanned sleepText = (Spanned) ((TextView) root.findViewById(R.id.sleep_clock_in_tv)).getText();
        span = sleepText.getSpans(0, sleepText.length(), ForegroundColorSpan.class)[0];
        assertEquals("+800%", sleepText.subSequence(sleepText.getSpanStart(span), sleepText.getSpanEnd(span)).toString());
    }

    @Test
    public void aNewMonthMovesTheCountToLastMonth() {
        // One month ahead with wrap-around, so the stored month never equals the current one; in
        // March (index 2) it stores 3, in December (11) it stores 0.
        int otherMonth = (Calendar.getInstance().get(Calendar.MONTH) + 1) % 12;
        PrefsUtil.getInstance().putString("TASK_BLAST_CUR_MONTH", otherMonth + "");
        // Five blasts stored under a different month must show as last month's count, with this
        // month at 0 and the change at -100%.
        PrefsUtil.getInstance().putInt("TASK_BLAST_THIS_MONTH_TIMES", 5);

        View root = showSettings();

        assertEquals("上月5次，本月0次，环比约-100%", text(root, R.id.task_blast_data_tv));
    }

    @Test
    public void switchesFlipAndStayFlipped() {
        // Defaults: the four-kind display mode is marked and both switches show the off icon.
        View root = showSettings();
        assertEquals(View.VISIBLE, root.findViewById(R.id.display_mode_four_iv).getVisibility());
        assertEquals(R.drawable.ic_switch_off, imageRes(root, R.id.deadline_pop_iv));
        assertEquals(R.drawable.ic_switch_off, imageRes(root, R.id.start_anim_iv));

        // These taps choose single-list mode and turn both switches on; the animation switch has
        // no preference check and is verified by its icon after reopening.
        root.findViewById(R.id.display_mode_one_ll).performClick();
        root.findViewById(R.id.deadline_pop_iv).performClick();
        root.findViewById(R.id.start_anim_iv).performClick();
        assertTrue(PrefsUtil.getInstance().getBoolean("DEFAULT_DISPLAY_MODE_ONE", false));
        assertTrue(PrefsUtil.getInstance().getBoolean("AUTO_POP_TODAY_DEADLINE", false));

        // A second showSettings builds a new activity, so the list layout, marks and icons here
        // can only come from the stored choices.
        root = showSettings();
        assertEquals(View.VISIBLE, host.findViewById(R.id.todo_lv).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.four_kind_ll).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.display_mode_one_iv).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.display_mode_four_iv).getVisibility());
        assertEquals(R.drawable.ic_switch_on, imageRes(root, R.id.deadline_pop_iv));
        assertEquals(R.drawable.ic_switch_on, imageRes(root, R.id.start_anim_iv));

        // Switching back writes false for both keys, and the deadline icon changes on the same
        // page without reopening.
        root.findViewById(R.id.display_mode_four_ll).performClick();
        root.findViewById(R.id.deadline_pop_iv).performClick();
        assertFalse(PrefsUtil.getInstance().getBoolean("DEFAULT_DISPLAY_MODE_ONE", true));
        assertFalse(PrefsUtil.getInstance().getBoolean("AUTO_POP_TODAY_DEADLINE", true));
        assertEquals(R.drawable.ic_switch_off, imageRes(root, R.id.deadline_pop_iv));
    }

    @Test
    public void entriesOpenTheirScreensAndDialogs() {
        View root = showSettings();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ad_gone_ll).getVisibility());
        root.findViewById(R.id.ad_gone_ll).performClick();
        // getNextStartedActivity removes each intent as it returns it, so each assertion reads the
        // intent started by its own tap.
        assertEquals(AdGoneActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        root.findViewById(R.id.version_check_ll).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.conceal_policy_ll).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.feed_back_ll).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        root.findViewById(R.id.share_friend_circle_ll).performClick();
        // Sharing targets a fixed external component and must carry a stream extra.
        Intent share = shadowOf(host).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", share.getComponent().getClassName());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        root.findViewById(R.id.code_download_ll).performClick();
        // The most recent dialog is the one opened by the tap just before it; the second tap's
        // dialog is told apart by its title.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        root.findViewById(R.id.change_phone_ll).performClick();
        assertEquals("换手机迁移数据", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        root.findViewById(R.id.use_guide_ll).performClick();
        // The looper is idled so the dialog fragment transaction commits before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("UseGuideDialogFragment"));
    }
}
