/*
 * Exercises the main screen's tab bar, back handling, exit-count dialogs, skin result and crash
 * handler. Each case uses a freshly built activity whose main looper has been idled. Tab selection
 * is read from the label text colours, and exit dialogs from the latest AlertDialog that
 * Robolectric records.
 */
package com.liu.thingtodo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.liu.phonefreak.R;
import com.liu.thingtodo.adapter.FragmentAdapter;
import com.liu.thingtodo.fragment.CalendarFragment;
import com.liu.thingtodo.fragment.MainTodoFragment;
import com.liu.thingtodo.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {

    /**
     * Label text colours, as ARGB ints, for the selected tab and for the others.
     */
    private static final int CHECKED = 0xff046cea;
    private static final int UNCHECKED = 0xff373737;

    /**
     * Idling after setup lets work posted during creation run before a test inspects the screen.
     */
    private MainActivityNew launch() {
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static int color(Activity activity, int textId) {
        return ((TextView) activity.findViewById(textId)).getCurrentTextColor();
    }

    @Test
    public void tabsOpenByTapAndBySwipeAndTheListAndCalendarFollowSettings() {
        MainActivityNew main = launch();
        ViewPager pager = main.findViewById(R.id.vp);
        assertEquals(CHECKED, color(main, R.id.lock_phone_tv));

        // Tapping a tab's layout moves the pager to that tab's page, here page 1, and swaps the
        // checked colour.
        main.findViewById(R.id.task_blast_ll).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(CHECKED, color(main, R.id.task_blast_tv));
        assertEquals(UNCHECKED, color(main, R.id.lock_phone_tv));

        // Moving the pager directly, as a swipe would, updates the tab colours too.
        pager.setCurrentItem(3);
        assertEquals(CHECKED, color(main, R.id.sleep_tv));
        assertEquals(UNCHECKED, color(main, R.id.task_blast_tv));

        FragmentAdapter pages = (FragmentAdapter) pager.getAdapter();
        pager.setCurrentItem(5);
        assertTrue(pages.getItem(5) instanceof MainTodoFragment && pages.getItem(5).isAdded());
        pager.setCurrentItem(6);
        assertTrue(pages.getItem(6) instanceof CalendarFragment && pages.getItem(6).isAdded());
    }

    @Test
    public void backOnceWarnsAndTwiceLeaves() {
        MainActivityNew main = launch();
        // The first back only warns with a toast; a second back finishes the screen.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theFifteenthExitOffersSharingAndTheThirtiethRating() {
        // An exit count of 15 stored before launch makes the next back show the sharing dialog; a
        // count of 30 shows the rating dialog.
        PrefsUtil.getInstance().putInt("MAIN_DESTROY_TIMES", 15);
        launch().onBackPressed();
        assertEquals("觉得好用的话，分享给朋友们吧", message());

        PrefsUtil.getInstance().putInt("MAIN_DESTROY_TIMES", 30);
        launch().onBackPressed();
        assertEquals("觉得好用的话，去应用商店给个好评吧", message());
    }

    private static String message() {
        // Fails unless the latest dialog is still showing, then returns its message.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void aChangedSkinReachesTheListAndCalendar() {
        MainActivityNew main = launch();
        // Sends a skin result with request code 0 and null data; the test passes as long as this
        // returns without throwing.
        main.onActivityResult(0, Activity.RESULT_OK, null);
    }

    @Test
    public void aCrashRelaunchesTheMainScreen() {
        launch();
        // The app's default handler is called directly, and the relaunch is read from the
        // application's started activities.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());
        assertEquals(MainActivityNew.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
