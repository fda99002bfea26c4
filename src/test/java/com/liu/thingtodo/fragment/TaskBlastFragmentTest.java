/*
 * Robolectric tests for the task-blast tab, where three hills each hold a task name set through an
 * edit dialog. Blasting a named task hides its hill, plays a bomb sound, adds a medal and bumps
 * the monthly count; blasting all three shows a full road and then resets the board. setUp gives
 * each shadow player a 700 ms duration and records every created player in players in creation
 * order. open clears the first-show flag, builds a fresh activity, taps the tab and stores the
 * fragment view in root, which tv, name and drawableOf read; a second open in one test checks what
 * is kept in preferences across a rebuild.
 */
package com.liu.thingtodo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.liu.phonefreak.R;
import com.liu.thingtodo.activity.MainActivityNew;
import com.liu.thingtodo.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskBlastFragmentTest {

    private MainActivityNew activity;
    private View root;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Every player reports a 700 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(700, 0));
        ShadowMediaPlayer.setCreateListener((MediaPlayer mp, ShadowMediaPlayer s) -> players.add(s));
    }

    /** Launches the main screen (play-method dialog already seen) and taps the task blast tab. */
    private void open() {
        // With the first-show flag false, the tab opens without the hill intro and method dialog
        // that the first-visit test expects.
        PrefsUtil.getInstance().putBoolean("IS_TASK_BLAST_FIRST_SHOW", false);
        activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        activity.findViewById(R.id.task_blast_ll).performClick();
        // A one-second idle lets the tab switch and its animations run before root is read.
        idle(Duration.ofSeconds(1));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskBlastFragment) root = f.getView();
        }
    }

    private void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private TextView tv(int id) {
        return root.findViewById(id);
    }

    /**
     * The label tap opens a dialog with an EditText et; the name is typed, confirmed, and the
     * looper idled so the label updates before the next step.
     */
    private void name(int labelId, String name) {
        tv(labelId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(name);
        dialog.findViewById(R.id.confirm_tv).performClick();
        idle(Duration.ofMillis(100));
    }

    private int drawableOf(int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstVisitPlaysHillIntroAndMethodDialogOnce() {
        // No flag is preset here, so this is a first visit; the fragment already exists after
        // setup, so root is found before the tab is tapped.
        activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskBlastFragment) root = f.getView();
        }
        activity.findViewById(R.id.task_blast_ll).performClick();
        // Straight after the tap, before idling, the left hill is animating and its label is
        // hidden.
        assertNotNull(root.findViewById(R.id.left_hill_iv).getAnimation());
        assertEquals(View.GONE, tv(R.id.left_text_tv).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TomatoMethodDialogFragment");
        assertTrue(dialog.getDialog().isShowing());
        // Once the dialog is dismissed and a second has passed, the label shows and the first-show
        // flag is stored as false.
        dialog.dismiss();
        idle(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, tv(R.id.left_text_tv).getVisibility());
        assertEquals(false, PrefsUtil.getInstance().getBoolean("IS_TASK_BLAST_FIRST_SHOW", true));
    }

    @Test
    public void namesAndMedalsSurviveRestart() {
        open();
        name(R.id.left_text_tv, "读书");
        // Surrounding spaces are trimmed, so the label shows only the word.
        name(R.id.mid_text_tv, "  跑步 ");
        assertEquals("读书", tv(R.id.left_text_tv).getText().toString());
        assertEquals("跑步", tv(R.id.mid_text_tv).getText().toString());
        // After the middle blast and a rebuild, the name, one medal and the hidden middle hill
        // must all come back from storage.
        tv(R.id.mid_blast_tv).performClick();
        idle(Duration.ofSeconds(2));

        open();
        assertEquals("读书", tv(R.id.left_text_tv).getText().toString());
        assertEquals("1", tv(R.id.medal_num_tv).getText().toString());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.mid_hill_iv).getVisibility());
        assertEquals(View.GONE, tv(R.id.mid_text_tv).getVisibility());
    }

    @Test
    public void clearedNameGoesBackToUnset() {
        open();
        name(R.id.left_text_tv, "读书");
        // A name of only spaces sets the label back to "+", and blasting it then gives the
        // set-task-first toast.
        name(R.id.left_text_tv, "   ");
        assertEquals("+", tv(R.id.left_text_tv).getText().toString());
        tv(R.id.left_blast_tv).performClick();
        assertEquals(activity.getString(R.string.set_task_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blastingUnsetTaskShowsToastAndChangesNothing() {
        open();
        // Blasting an unnamed task leaves the hill visible, the medals at 0 and creates no player.
        tv(R.id.right_blast_tv).performClick();
        idle(Duration.ofSeconds(2));
        assertEquals(activity.getString(R.string.set_task_first), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, root.findViewById(R.id.right_hill_iv).getVisibility());
        assertEquals("0", tv(R.id.medal_num_tv).getText().toString());
        assertTrue(players.isEmpty());
    }

    @Test
    public void blastingNamedTaskHidesHillPlaysBombAndAddsMedal() {
        open();
        name(R.id.left_text_tv, "读书");
        tv(R.id.left_blast_tv).performClick();
        // The medal count changes on the tap itself, before any idling.
        assertEquals("1", tv(R.id.medal_num_tv).getText().toString());
        // By 400 ms the bomb player exists and is playing; after a further second the hill and its
        // blast button are hidden, the next hill shows and the monthly count is 1.
        idle(Duration.ofMillis(400));
        assertEquals(1, players.size());
        assertEquals(R.raw.bomb, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        idle(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.left_hill_iv).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.left_blast_tv).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.mid_hill_iv).getVisibility());
        assertEquals(1, PrefsUtil.getInstance().getInt("TASK_BLAST_THIS_MONTH_TIMES", 0));
    }

    @Test
    public void blastingAllThreePlaysRoadAndResetsBoard() {
        open();
        name(R.id.left_text_tv, "一");
        name(R.id.mid_text_tv, "二");
        name(R.id.right_text_tv, "三");
        tv(R.id.left_blast_tv).performClick();
        tv(R.id.mid_blast_tv).performClick();
        // Timeline: at 400 ms the first bomb player has ended, and at 1 s the road shows its half
        // image.
        idle(Duration.ofMillis(400));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        idle(Duration.ofMillis(600));
        assertEquals(R.drawable.success_road_half, drawableOf(R.id.road_iv));
        tv(R.id.right_blast_tv).performClick();
        // 700 ms after the third blast the road is complete; 3 s later the board resets to the
        // half road, three medals, visible hills and "+" labels.
        idle(Duration.ofMillis(700));
        assertEquals(R.drawable.success_road, drawableOf(R.id.road_iv));
        idle(Duration.ofSeconds(3));
        assertEquals(R.drawable.success_road_half, drawableOf(R.id.road_iv));
        assertEquals("3", tv(R.id.medal_num_tv).getText().toString());
        for (int id : new int[]{R.id.left_hill_iv, R.id.mid_hill_iv, R.id.right_hill_iv}) {
            View hill = root.findViewById(id);
            assertEquals(View.VISIBLE, hill.getVisibility());
            // A hill left shrunk or faded would make the product fall below 1, and the tolerance
            // is zero.
            assertEquals(1f, hill.getScaleX() * hill.getAlpha(), 0f);
        }
        for (int id : new int[]{R.id.left_text_tv, R.id.mid_text_tv, R.id.right_text_tv}) {
            assertEquals("+", tv(id).getText().toString());
            assertEquals(View.VISIBLE, tv(id).getVisibility());
        }
        assertEquals(View.VISIBLE, tv(R.id.right_blast_tv).getVisibility());
    }
}
