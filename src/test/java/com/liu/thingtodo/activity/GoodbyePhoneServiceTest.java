/*
 * Checks the phone-lock service by starting it through a ServiceController and inspecting the
 * overlay view it adds to the window manager. A static duration is set before each start, and
 * simulated seconds are fed to the main looper to drive the countdown. The controller is destroyed
 * explicitly to check that the overlay and the wake lock are let go. The binder the service gets
 * when it binds AssistService is prepared before each test.
 */
package com.liu.thingtodo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.liu.phonefreak.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoodbyePhoneServiceTest {

    private Application app;
    /**
     * Set by lock; the tests use it to send further commands, check stopSelf and destroy the
     * service.
     */
    private ServiceController<GoodbyePhoneService> controller;

    @Before
    public void bindAssist() {
        app = RuntimeEnvironment.getApplication();
        // What the system hands back when the lock service binds AssistService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AssistService.class),
                Robolectric.buildService(AssistService.class).create().get().onBind(null));
    }

    /**
     * Sets the static default duration in seconds before creating the service, sends start id 1,
     * and idles so posted work runs. It then requires exactly one overlay and returns it.
     */
    private View lock(int seconds) {
        GoodbyePhoneService.defaultDuration = seconds;
        controller = Robolectric.buildService(GoodbyePhoneService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = overlays();
        assertEquals(1, views.size());
        return views.get(0);
    }

    /**
     * The views currently added through the window manager; the list is empty once the service has
     * removed its overlay.
     */
    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private void tick(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void halfHourOverlayCountsDownInForeground() {
        View overlay = lock(1800);
        TextView left = overlay.findViewById(R.id.left_time_tv);
        // A duration of 1800 seconds reads as 00:30:00, and one simulated second later as
        // 00:29:59.
        assertTrue(left.getText().toString().contains("00:30:00"));
        tick(1);
        assertTrue(left.getText().toString().contains("00:29:59"));
        // While locked, the service runs in the foreground and holds a wake lock.
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        overlay.findViewById(R.id.doubt_time_stop_tv).performClick();
        View help = overlay.findViewById(R.id.frame_fl);
        // The help panel is toggled through the visibility of frame_fl's parent, not of frame_fl
        // itself.
        assertEquals(View.VISIBLE, ((View) help.getParent()).getVisibility());
        help.findViewById(R.id.close_iv).performClick();
        assertEquals(View.GONE, ((View) help.getParent()).getVisibility());
    }

    @Test
    public void wrongTextIsRefusedAndKeySentenceUnlocks() {
        View overlay = lock(1800);
        // A second start command while already locked must not add a second overlay.
        controller.startCommand(0, 2);
        assertEquals(1, overlays().size());
        overlay.findViewById(R.id.cancel_iv).performClick();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.cancel_rl).getVisibility());
        EditText input = overlay.findViewById(R.id.cancel_et);

        input.setText("让我玩一会");
        overlay.findViewById(R.id.cancel_submit_tv).performClick();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.key_error_tv).getVisibility());
        // A wrong sentence shows the error text, and the service keeps running.
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());

        // The key sentence comes from the string resource, and entering it makes the service stop
        // itself.
        input.setText(app.getString(R.string.input_key));
        overlay.findViewById(R.id.cancel_submit_tv).performClick();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // The stopSelf record does not run onDestroy here, so destroy is called to check that the
        // overlay is removed and the wake lock released.
        controller.destroy();
        assertTrue(overlays().isEmpty());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void lockEndsByItselfWhenTimeRunsOut() {
        lock(3);
        // With a 3-second lock, the service is still running after 2 seconds. The third second
        // ends it and clears the static running flag.
        tick(2);
        assertTrue(GoodbyePhoneService.running);
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        tick(1);
        assertFalse(GoodbyePhoneService.running);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertTrue(overlays().isEmpty());
    }
}
