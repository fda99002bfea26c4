/*
 * Robolectric tests for the tomato timer tab, where TomatoFragment sends commands to TomatoService
 * and shows its countdown in backcount_tv. Robolectric only records started services, so tap
 * passes each recorded intent to a ServiceController built on first use and kept in service, then
 * idles the looper; later taps reuse that same service. setUp resets the service's static running
 * flag and elapsed time and allows overlays, and tests move time forward with run and read the
 * display through shown.
 */
package com.liu.thingtodo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.liu.phonefreak.R;
import com.liu.thingtodo.activity.MainActivityNew;
import com.liu.thingtodo.activity.TomatoService;
import com.liu.thingtodo.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TomatoFragmentTest {

    private MainActivityNew activity;
    private TomatoFragment fragment;
    private ServiceController<TomatoService> service;

    @Before
    public void setUp() {
        // These statics are not rebuilt with each activity, so they are reset before every test.
        TomatoService.isRunning = false;
        TomatoService.elapsedTime = 0;
        // Overlay permission is granted by default; the permission test revokes it before opening.
        ShadowSettings.setCanDrawOverlays(true);
        PrefsUtil.getInstance().putBoolean("HAVE_SHOWED_PRIVATE_POLICY", true);
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // The fragment is picked from those added during setup, before the tomato tab is tapped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TomatoFragment) {
                fragment = (TomatoFragment) f;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view, then hands the service the command the tap sent, as the system would. */
    private void tap(int id) {
        fragment.getView().findViewById(id).performClick();
        // getNextStartedService removes the intent it returns and gives null when the tap started
        // no service.
        Intent command = shadowOf(activity.getApplication()).getNextStartedService();
        if (command != null) {
            if (service == null) {
                service = Robolectric.buildService(TomatoService.class).create();
            }
            // Flags 0 and start id 1 are passed with the intent the tap produced.
            service.withIntent(command).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void run(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private String shown() {
        return ((TextView) fragment.getView().findViewById(R.id.backcount_tv)).getText().toString();
    }

    @Test
    public void startPauseResumeReset() {
        open();
        assertEquals("25:00", shown());
        // Starting marks the service running and posts a foreground notification; 3 s later the
        // display reads 24:57.
        tap(R.id.start_iv);
        assertTrue(TomatoService.isRunning);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        run(Duration.ofSeconds(3));
        assertEquals("24:57", shown());

        // A second tap pauses, so 10 s pass with the display held at 24:57; the third resumes and
        // one more second gives 24:56.
        tap(R.id.start_iv);
        run(Duration.ofSeconds(10));
        assertEquals("24:57", shown());
        tap(R.id.start_iv);
        run(Duration.ofSeconds(1));
        assertEquals("24:56", shown());
        // A resume after a pause is not a new start in the monthly count.
        assertEquals(1, PrefsUtil.getInstance().getInt("PLAY_DEGREE_THIS_MONTH_TIMES", 0));

        // Reset puts both the fragment display and the service's own display time back to 25:00.
        tap(R.id.init_iv);
        assertEquals("25:00", shown());
        assertEquals("25:00", TomatoService.getDisplayTime());
    }

    @Test
    public void finishedCountAddsTomatoAndEffectiveTime() {
        open();
        tap(R.id.start_iv);
        // A full 25 minutes finishes the count: the display returns to 25:00, one tomato is added
        // to today and its grid, today's time ends in 25 minutes and the service stops.
        run(Duration.ofMinutes(25));
        assertEquals("25:00", shown());
        assertEquals(1, PrefsUtil.getInstance().getInt("TODAY_TOMATO_NUM", 0));
        assertEquals(1, ((GridView) fragment.getView().findViewById(R.id.tomato_gv)).getAdapter().getCount());
        String today = ((TextView) fragment.getView().findViewById(R.id.today_time_tv)).getText().toString();
        assertTrue(today, today.endsWith("25" + activity.getString(R.string.minute)));
        assertEquals(false, TomatoService.isRunning);
    }

    @Test
    public void timeShowsAfterTheScreenComesBack() {
        // This test keeps the controller so it can stop and restart the activity; service is null
        // because each test gets a new instance.
        ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        activity = controller.get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TomatoFragment) {
                fragment = (TomatoFragment) f;
            }
        }
        tap(R.id.start_iv);
        controller.pause().stop();
        // 65 s pass while the activity is stopped, and after it returns the display shows 25:00 −
        // 1:05 = 23:55, so time kept counting meanwhile.
        run(Duration.ofSeconds(65));
        controller.start().resume();
        assertEquals("23:55", shown());
    }

    @Test
    public void countStartsAgainOnANewDay() {
        // A stored date in the past makes the tab start a new day, clearing the grid and the
        // stored tomato count.
        PrefsUtil.getInstance().putString("TODAY_CALENDAR", "2000-01-01");
        PrefsUtil.getInstance().putInt("TODAY_TOMATO_NUM", 3);
        open();
        assertEquals(0, ((GridView) fragment.getView().findViewById(R.id.tomato_gv)).getAdapter().getCount());
        assertEquals(0, PrefsUtil.getInstance().getInt("TODAY_TOMATO_NUM", -1));
    }

    @Test
    public void methodDialogOnFirstVisitOnlyAndFromIntro() {
        open();
        // The first visit to the tab opens the method dialog, and its close button removes it.
        activity.findViewById(R.id.tomato_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TomatoMethodDialogFragment dialog = (TomatoMethodDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TomatoMethodDialogFragment");
        dialog.getView().findViewById(R.id.close_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TomatoMethodDialogFragment"));

        // Leaving for the lock-phone tab and coming back does not show the dialog again; only the
        // intro text opens it.
        activity.findViewById(R.id.lock_phone_ll).performClick();
        activity.findViewById(R.id.tomato_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TomatoMethodDialogFragment"));

        fragment.getView().findViewById(R.id.tomato_intro_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("TomatoMethodDialogFragment"));
    }

    @Test
    public void startWithoutPermissionLeadsToSetting() {
        ShadowSettings.setCanDrawOverlays(false);
        open();
        tap(R.id.start_iv);
        // Without overlay permission the start tap sends no service command, so no controller is
        // built.
        assertNull(service);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i;
        // Started activities are drained in order until one asks for the overlay permission
        // setting; a null here means none did.
        while ((i = shadowOf(activity).getNextStartedActivity()) != null
                && !Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(i.getAction())) {
        }
        assertNotNull(i);
    }
}
