/*
 * Robolectric tests for the sleep tab: nature sounds chosen from a grid and played through
 * MediaPlayer, a countdown that stops the sound, a planned bedtime set in a TimePickerDialog, and
 * wake-up and sleep clock-ins judged by the hour. setUp makes each shadow player an hour long and
 * adds every created ShadowMediaPlayer to players in creation order, so tests index players by the
 * order sounds were started. clockAt moves the default time zone so the app reads a chosen hour,
 * and tearDown restores the zone captured when the test instance was made. open builds the
 * activity, taps the sleep tab and stores the fragment view in root, which tap, tapSound, text and
 * drawableOf all read, so open must run first.
 */
package com.liu.thingtodo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.liu.phonefreak.R;
import com.liu.thingtodo.activity.MainActivityNew;
import com.liu.thingtodo.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SleepClockInFragmentTest {

    /**
     * Captured when the instance is created, before any clockAt call, so tearDown can put back the
     * zone that later tests expect.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<MainActivityNew> controller;
    private MainActivityNew activity;
    private View root;
    /**
     * Filled by the create listener; index 0 is the first player made in the test, index 1 the
     * next.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // An hour long: a looping shadow player that reaches its end keeps idleFor busy forever.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        ShadowMediaPlayer.setCreateListener((MediaPlayer mp, ShadowMediaPlayer s) -> players.add(s));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Makes the app's clock (Calendar in the default zone) read the given hour and half a minute. */
    private void clockAt(int hour) {
        long day = 24 * 3600_000L;
        // floorMod keeps the offset in [0, day); e.g. at 10:00:00 UTC with hour 6, 6 h + 30 s − 10
        // h wraps to 20:00:30, which the next line turns into −3:59:30, so local time reads
        // 06:00:30.
        long offset = Math.floorMod(hour * 3600_000L + 30_000 - System.currentTimeMillis(), day);
        // Offsets above half a day become negative, keeping the raw offset within twelve hours
        // either side of UTC; the 30 s margin keeps the shown minute at 00.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
    }

    /** Launches the main screen and taps the sleep tab, as a user does. */
    private void open() {
        controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.sleep_ll).performClick();
        // A short idle lets the tab switch run before the fragment's view is read.
        idle(Duration.ofMillis(100));
        // root is taken from the SleepClockInFragment among the added fragments; with none, it
        // stays null on a new test instance.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SleepClockInFragment) root = f.getView();
        }
    }

    private void idle(Duration d) {
        // idleFor advances the looper clock and runs tasks due by then, which is how countdown
        // ticks are driven.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private void tap(int id) {
        root.findViewById(id).performClick();
        idle(Duration.ofMillis(10));
    }

    private void tapSound(int position) {
        GridView grid = root.findViewById(R.id.nature_agv);
        // The position is passed as both position and id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle(Duration.ofMillis(10));
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int drawableOf(int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void confirmClockIn(int id) {
        tap(id);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ofMillis(10));
    }

    @Test
    public void tappingTwoSoundsPlaysSecondAndMarksIt() {
        open();
        GridView grid = root.findViewById(R.id.nature_agv);
        assertEquals(12, grid.getCount());
        tapSound(0);
        tapSound(1);
        assertEquals(2, players.size());
        // A second sound releases the first player, starts a new one for hill rain and moves the
        // white outline to the second cell.
        assertEquals(State.END, players.get(0).getState());
        assertEquals(R.raw.nature_sound_2_hill_rain, players.get(1).getSourceResId());
        assertTrue(players.get(1).isReallyPlaying());
        assertNull(grid.getChildAt(0).getBackground());
        assertEquals(R.drawable.white_line_bg, shadowOf(grid.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_pause, drawableOf(R.id.start_stop_iv));

        // Tapping the playing sound again stops it, clears its outline and shows the play icon.
        tapSound(1);
        assertEquals(State.END, players.get(1).getState());
        assertNull(grid.getChildAt(1).getBackground());
        assertEquals(R.drawable.ic_play, drawableOf(R.id.start_stop_iv));
    }

    @Test
    public void fiveMinutesCountsDownHoldsOnPauseAndStopsSoundAtZero() {
        open();
        assertEquals("15:00", text(R.id.time_tv));
        tapSound(3);
        // Choosing five minutes resets the display from the 15:00 default to 05:00.
        tap(R.id.five_tv);
        assertEquals("05:00", text(R.id.time_tv));
        idle(Duration.ofSeconds(1));
        assertEquals("04:59", text(R.id.time_tv));
        // Pausing stops the first player and freezes the display for the next 5 s.
        tap(R.id.start_stop_iv);
        assertFalse(players.get(0).isReallyPlaying());
        idle(Duration.ofSeconds(5));
        assertEquals("04:59", text(R.id.time_tv));
        // Resuming creates a second player rather than restarting the first.
        tap(R.id.start_stop_iv);
        assertTrue(players.get(1).isReallyPlaying());
        // Total run so far is 1 s + 290 s of 300 s, leaving about 9 s, so the display reads 00:xx
        // and the sound still plays.
        idle(Duration.ofSeconds(290));
        assertTrue(text(R.id.time_tv).startsWith("00:"));
        assertTrue(players.get(1).isReallyPlaying());
        // Twenty more seconds pass zero: the player ends, the icon returns to play, the display
        // resets to 05:00 and the choice is stored as the default.
        idle(Duration.ofSeconds(20));
        assertEquals(State.END, players.get(1).getState());
        assertEquals(R.drawable.ic_play, drawableOf(R.id.start_stop_iv));
        assertEquals("05:00", text(R.id.time_tv));
        assertEquals("SLEEP_TIME_5", PrefsUtil.getInstance().getString("DEFAULT_SLEEP_TIME"));
    }

    @Test
    public void playWithNoSoundChosenShowsToast() {
        open();
        // Without a chosen sound, starting only shows a toast and creates no player.
        tap(R.id.start_stop_iv);
        assertEquals(activity.getString(R.string.choose_res_first), ShadowToast.getTextOfLatestToast());
        assertTrue(players.isEmpty());
    }

    @Test
    public void plannedTimeChangesThroughTimePicker() {
        open();
        assertEquals("22:30", text(R.id.goto_sleep_time_tv));
        tap(R.id.modify_go_to_sleep_time_iv);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set to 21:05 and confirmed, replacing the 22:30 default both on screen and
        // in preferences.
        dialog.updateTime(21, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ofMillis(10));
        assertEquals("21:05", text(R.id.goto_sleep_time_tv));
        assertEquals("21:05", PrefsUtil.getInstance().getString("GO_TO_SLEEP_TIME"));
    }

    @Test
    public void goodClockInShowsTimeAndMarkAndCountsOnce() {
        // At 06:00 the wake-up clock-in is shown with its time and a good mark.
        clockAt(6);
        open();
        confirmClockIn(R.id.wake_up_clock_in_tv);
        assertEquals(activity.getString(R.string.have_clock_in) + "06:00", text(R.id.wake_up_clock_in_tv));
        assertEquals(View.VISIBLE, root.findViewById(R.id.wake_result_iv).getVisibility());
        assertEquals(R.drawable.good, drawableOf(R.id.wake_result_iv));
        // Three pause/resume cycles and tab switches re-render the page; the monthly count must
        // still be 1, so showing the page again does not count the clock-in again.
        for (int i = 0; i < 3; i++) {
            controller.pause().resume();
            activity.findViewById(R.id.setting_ll).performClick();
            activity.findViewById(R.id.sleep_ll).performClick();
            idle(Duration.ofMillis(10));
        }
        assertEquals(1, PrefsUtil.getInstance().getInt("SLEEP_CLOCK_IN_THIS_MONTH_TIMES", 0));
        activity.findViewById(R.id.setting_ll).performClick();
        idle(Duration.ofMillis(10));
        // The settings page must show this month's on-time count as 1.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment) {
                String shown = ((TextView) f.getView().findViewById(R.id.sleep_clock_in_tv)).getText().toString();
                assertTrue(shown, shown.contains(activity.getString(R.string.this_month_in_time) + "1"
                        + activity.getString(R.string.times)));
            }
        }
    }

    @Test
    public void lateClockInIsMarkedBadAndNotCounted() {
        // A sleep clock-in at 23:00 is recorded with a bad mark but adds nothing to the monthly
        // count.
        clockAt(23);
        open();
        confirmClockIn(R.id.sleep_clock_in_tv);
        assertEquals(activity.getString(R.string.have_clock_in) + "23:00", text(R.id.sleep_clock_in_tv));
        assertEquals(R.drawable.bad, drawableOf(R.id.sleep_result_iv));
        assertEquals(0, PrefsUtil.getInstance().getInt("SLEEP_CLOCK_IN_THIS_MONTH_TIMES", 0));
    }

    @Test
    public void clockInOutsideItsWindowShowsToast() {
        // At 14:00 the sleep clock-in is refused with a toast and the label keeps its clock-in
        // text.
        clockAt(14);
        open();
        confirmClockIn(R.id.sleep_clock_in_tv);
        assertEquals(activity.getString(R.string.now_not_clock_in_time), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.clock_in), text(R.id.sleep_clock_in_tv));
        assertEquals("", PrefsUtil.getInstance().getString("GO_TO_SLEEP_WAKE_UP_NOW_DEAL_DATE_SLEEP"));
    }
}
