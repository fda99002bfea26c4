/*
 * Follows app start-up from StartActivity to the main screen in three cases: a first launch, a
 * returning user with the splash ad, and the intro pages switched on from settings. Each step
 * gives the main looper one simulated second and then reads the next activity started.
 */
package com.liu.thingtodo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.liu.phonefreak.R;
import com.liu.thingtodo.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * One simulated second is enough, in all three cases, for the start screen to start its
     * successor.
     */
    private static Intent nextScreen(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchEndsOnTheMainScreenWithItsFiveTabs() {
        Intent next = nextScreen(Robolectric.buildActivity(StartActivity.class).setup().get());
        assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());

        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class, next).setup().get();
        // The five tab labels must appear in this order on these views.
        String[] labels = {"锁机", "任务", "番茄", "睡眠", "设置"};
        int[] tabs = {R.id.lock_phone_tv, R.id.task_blast_tv, R.id.tomato_tv, R.id.sleep_tv, R.id.setting_tv};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(labels[i], ((TextView) main.findViewById(tabs[i])).getText().toString());
        }
    }

    @Test
    public void aReturningUserPassesTheSplashAdToTheMainScreen() {
        // Preset as for a user who has launched before and has seen the policy flag set, so the ad
        // container shows.
        PrefsUtil.getInstance().putInt("MAIN_DESTROY_TIMES", 1);
        PrefsUtil.getInstance().putBoolean("HAVE_SHOWED_PRIVATE_POLICY", true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.ad_fl).getVisibility());
        assertEquals(MainActivityNew.class.getName(), nextScreen(start).getComponent().getClassName());
    }

    @Test
    public void theSettingsSwitchShowsTheIntroPagesUntilGoToApp() {
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // Tapping the switch on the main screen changes what the next StartActivity shows: the
        // four-page intro pager.
        main.findViewById(R.id.start_anim_iv).performClick();

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ViewPager pager = start.findViewById(R.id.vp);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(4, pager.getAdapter().getCount());

        // The last page is opened and the looper idled so that its fragment view exists. The
        // fourth fragment in the manager is taken as that page.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        View goToApp = start.getSupportFragmentManager().getFragments().get(3).getView()
                .findViewById(R.id.goto_app_tv);
        assertEquals(View.VISIBLE, goToApp.getVisibility());
        goToApp.performClick();
        // Going to the app turns the stored switch off, moves on to the main screen and finishes
        // the start screen.
        assertFalse(PrefsUtil.getInstance().getBoolean("DISPLAY_START_ANIM", true));
        assertEquals(MainActivityNew.class.getName(), nextScreen(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
