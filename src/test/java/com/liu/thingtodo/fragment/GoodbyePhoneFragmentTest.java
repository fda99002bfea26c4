/*
 * Robolectric tests for the phone-lock page of MainActivityNew: the privacy policy dialog, the
 * choice of lock time, starting GoodbyePhoneService and the start-up guide. open() builds the
 * activity and keeps the GoodbyePhoneFragment found among its fragments, so click() can reach that
 * page's views. Dialog buttons are pressed on the latest AlertDialog, and started() drains the
 * queue of started intents to find one target. Each test sets its PrefsUtil flags and overlay
 * permission before open().
 */
package com.liu.thingtodo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.liu.phonefreak.R;
import com.liu.thingtodo.activity.MainActivityNew;
import com.liu.thingtodo.activity.GoodbyePhoneService;
import com.liu.thingtodo.activity.PrivacyPolicyActivity;
import com.liu.thingtodo.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class GoodbyePhoneFragmentTest {

    private MainActivityNew activity;
    private GoodbyePhoneFragment fragment;

    private void open() {
        activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // When more than one fragment matches, the last one listed is kept; when none matches,
        // fragment stays null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoodbyePhoneFragment) {
                fragment = (GoodbyePhoneFragment) f;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest started activity of that class or action (other tabs ask for permissions too). */
    private Intent started(String what) {
        Intent i;
        // Each call consumes intents from the queue, so non-matching ones are dropped and later
        // calls see only what is left; null when none match.
        while ((i = shadowOf(activity).getNextStartedActivity()) != null) {
            if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private void agreePolicy() {
        // Sets the flag that agreeing stores, so these tests start past the privacy dialog.
        PrefsUtil.getInstance().putBoolean("HAVE_SHOWED_PRIVATE_POLICY", true);
    }

    private void click(int id) {
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void privacyDialogReadReturnsAndAgreeIsStored() {
        // Storage already granted, so the to-do page asks for no permission whose answer would
        // take the first activity result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.conceal_policy_read_first), shadowOf(dialog).getTitle());
        // The dialog cannot be cancelled, so one of its three buttons must be pressed.
        assertFalse(shadowOf(dialog).isCancelable());

        // Positive opens PrivacyPolicyActivity, and returning from it, even when cancelled, must
        // show a new, separate dialog.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent read = started(PrivacyPolicyActivity.class.getName());
        shadowOf(activity).receiveResult(read, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());

        // Negative agrees: the flag is stored and the activity stays open.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(PrefsUtil.getInstance().getBoolean("HAVE_SHOWED_PRIVATE_POLICY", false));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void privacyDisagreeToastsAndCloses() {
        open();
        // Neutral refuses: a toast, the activity finishes and the flag stays unset.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(activity.getString(R.string.only_agree_use), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(PrefsUtil.getInstance().getBoolean("HAVE_SHOWED_PRIVATE_POLICY", false));
    }

    @Test
    public void lockHalfHourWithPermissionStartsServiceAndCounts() {
        agreePolicy();
        ShadowSettings.setCanDrawOverlays(true);
        open();
        click(R.id.half_hour_tv);
        // The default of 1 passed here differs from 0.5, so a pass proves the value was written.
        assertEquals(0.5f, PrefsUtil.getInstance().getFloat("LOCK_PHONE_TIME", 1), 0);
        click(R.id.lock_tv);
        press(DialogInterface.BUTTON_POSITIVE);

        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(GoodbyePhoneService.class.getName(), service.getComponent().getClassName());
        // 0.5 times 3600 gives the 1800 that the service's static duration must hold, and the
        // monthly lock count rises from 0 to 1.
        assertEquals(1800, GoodbyePhoneService.defaultDuration);
        assertEquals(1, PrefsUtil.getInstance().getInt("LOCK_PHONE_THIS_MONTH_TIMES", 0));
    }

    @Test
    public void lockWithoutPermissionLeadsToSetting() {
        agreePolicy();
        ShadowSettings.setCanDrawOverlays(false);
        open();
        click(R.id.lock_tv);
        press(DialogInterface.BUTTON_POSITIVE);
        // Without overlay permission, confirming opens the overlay setting and starts no service.
        assertNotNull(started(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        assertEquals(null, shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void startSetOpensGuide() {
        agreePolicy();
        open();
        click(R.id.start_set_tv);
        AppStartManagerDialogFragment guide = (AppStartManagerDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("AppStartManagerDialogFragment");
        assertNotNull(guide);
        assertTrue(guide.getDialog().isShowing());
        guide.getView().findViewById(R.id.close_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // close_iv removes the guide fragment, so its tag no longer resolves.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("AppStartManagerDialogFragment"));
    }
}
