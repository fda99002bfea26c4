/*
 * Robolectric tests for the main to-do page: the four quadrant lists and the single list, the
 * editor round trip, swipe rows, search, overdue and due-today views, voice adding and the
 * settings read at launch. Tests drive MainActivityNew through an ActivityController, and
 * restart() destroys it and launches again, so whatever is checked after a restart came from
 * storage. The static MainTodoFragment.allTodos is cleared before each test and read directly,
 * while list contents come from each ListView's adapter. An editor result comes from building the
 * real NewTodoActivity out of the intent the page started and handing its result intent back.
 */
package com.liu.thingtodo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.liu.phonefreak.R;
import com.liu.thingtodo.activity.ChangeSkinActivity;
import com.liu.thingtodo.activity.DeadlineTodoActivity;
import com.liu.thingtodo.activity.MainActivityNew;
import com.liu.thingtodo.activity.NewTodoActivity;
import com.liu.thingtodo.database.TodoDatabaseHelper;
import com.liu.thingtodo.model.TodoItem;
import com.liu.thingtodo.util.DateUtil;
import com.liu.thingtodo.util.PrefsUtil;
import com.liu.thingtodo.view.PileLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTodoFragmentTest {

    private ActivityController<MainActivityNew> controller;
    private MainActivityNew main;
    private View root;

    /** The test application drops the singletons; the list and the permissions are set here. */
    public static void resetStatics() {
        MainTodoFragment.allTodos = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @Before
    public void setUp() {
        resetStatics();
    }

    public static void idle() {
        // Advances the looper clock by 800 ms rather than only running due tasks, so delayed
        // runnables and short animations in that window finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    private void launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivityNew.class, intent).setup();
        main = controller.get();
        idle();
        // The window's root view, from which views on any page of the activity can be found by id.
        root = main.findViewById(R.id.four_kind_ll).getRootView();
    }

    private void restart() {
        controller.pause().stop().destroy();
        launch(null);
    }

    private void click(int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private ListView list(int id) {
        return root.findViewById(id);
    }

    private List<String> contents(int listId) {
        List<String> out = new ArrayList<>();
        ListView lv = list(listId);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(((TodoItem) lv.getAdapter().getItem(i)).content);
        }
        return out;
    }

    private View row(int listId, int pos) {
        ListView lv = list(listId);
        return lv.getAdapter().getView(pos, null, lv);
    }

    /** Runs the editor the fragment started and hands its result back. */
    private NewTodoActivity openEditor() {
        // Peeks without removing the request, so save() can still consume it and answer it.
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(NewTodoActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(NewTodoActivity.class, started).setup().get();
    }

    private void save(NewTodoActivity editor) {
        editor.findViewById(R.id.add_iv).performClick();
        assertTrue(editor.isFinishing());
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        // The editor's own result intent goes back as RESULT_OK against the request openEditor
        // peeked.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idle();
    }

    private static void type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et)).setText(text);
    }

    @Test
    public void firstRunSamplesThenAddRefusesEmptyAndKeepsTwoNewTodosInTheirQuadrants() {
        launch(null);
        assertEquals(View.VISIBLE, root.findViewById(R.id.four_kind_ll).getVisibility());
        assertEquals(7, MainTodoFragment.allTodos.size());
        assertEquals(2, list(R.id.urgent_important_lv).getAdapter().getCount());

        click(R.id.add_iv);
        NewTodoActivity editor = openEditor();
        // Saving with no text brings a toast and leaves the editor open.
        editor.findViewById(R.id.add_iv).performClick();
        assertEquals("请输入待办内容", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        type(editor, "交季度报告");
        ((CheckBox) editor.findViewById(R.id.important_cb)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.urgent_cb)).setChecked(true);
        editor.findViewById(R.id.deadline_tv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month index 0 shows as 01 in the label.
        picker.updateDate(2030, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("截止日期：2030-01-05", ((TextView) editor.findViewById(R.id.deadline_tv)).getText().toString());
        save(editor);

        click(R.id.add_iv);
        editor = openEditor();
        type(editor, "买牛奶");
        save(editor);

        restart();
        assertEquals("交季度报告", contents(R.id.urgent_important_lv).get(0));
        assertEquals("买牛奶", contents(R.id.common_lv).get(0));
        TodoItem report = MainTodoFragment.allTodos.stream().filter(t -> t.content.equals("交季度报告")).findFirst().get();
        assertEquals("2030-01-05", report.deadline);
        assertEquals(9, MainTodoFragment.allTodos.size());
    }

    @Test
    public void anEditStaysAfterRestartAndAnEmptyEditRemovesTheTodo() {
        launch(null);
        // translate_iv switches from the four quadrants to the single list.
        click(R.id.translate_iv);
        assertEquals(View.VISIBLE, list(R.id.todo_lv).getVisibility());
        String first = contents(R.id.todo_lv).get(0);

        row(R.id.todo_lv, 0).findViewById(R.id.content_rl).performClick();
        NewTodoActivity editor = openEditor();
        assertEquals(first, ((EditText) editor.findViewById(R.id.et)).getText().toString());
        type(editor, "改过的待办");
        save(editor);
        restart();
        assertTrue(contents(R.id.urgent_important_lv).contains("改过的待办"));
        assertFalse(MainTodoFragment.allTodos.stream().anyMatch(t -> t.content.equals(first)));

        row(R.id.urgent_important_lv, 0).findViewById(R.id.content_rl).performClick();
        editor = openEditor();
        type(editor, "");
        save(editor);
        assertFalse(contents(R.id.urgent_important_lv).contains("改过的待办"));
        restart();
        assertEquals(6, MainTodoFragment.allTodos.size());
        assertFalse(MainTodoFragment.allTodos.stream().anyMatch(t -> t.content.equals("改过的待办")));
    }

    @Test
    public void aSwipeOpensTheRowAndItsDeleteFinishAndPinPersist() {
        launch(null);
        click(R.id.translate_iv);
        List<String> before = contents(R.id.todo_lv);

        ListView lv = list(R.id.todo_lv);
        ViewGroup swipe = lv.getChildAt(0).findViewById(R.id.swipelayout);
        long time = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 40, 0));
        // Twelve moves of 20 px, one every 16 ms, drag the finger from 280 to 60 to open the row.
        for (int x = 280; x >= 60; x -= 20) {
            time += 16;
            lv.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, 40, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(time, time + 16, MotionEvent.ACTION_UP, 60, 40, 0));
        idle();
        // An open row has its content child shifted left by exactly the width of its menu child.
        assertEquals(-swipe.getChildAt(1).getWidth(), swipe.getChildAt(0).getLeft());
        swipe.findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(R.id.todo_lv, 0).findViewById(R.id.tv_finish).performClick();
        // After the delete the list holds before 1 to 6, so row 0 is before 1 and row 5 is before
        // 6. The pinned row moves to the front, so reloading gives before 6, 1, 2, 3, 4, 5, and
        // before 1, now at index 1, is finished.
        row(R.id.todo_lv, 5).findViewById(R.id.tv_zhiding).performClick();
        idle();

        restart();
        List<String> after = new ArrayList<>();
        for (TodoItem t : MainTodoFragment.allTodos) {
            after.add(t.content);
        }
        assertEquals(Arrays.asList(before.get(6), before.get(1), before.get(2), before.get(3),
                before.get(4), before.get(5)), after);
        assertEquals(1, MainTodoFragment.allTodos.get(1).isFinish);
    }

    /** Each list's and the store's todos after deleting rows 0 and 1 before either animation ends. */
    @Test
    public void twoQuickDeletesRemoveTheTwoTappedTodosInAQuadrantAndTheSingleList() {
        launch(null);
        ListView lv = list(R.id.urgent_important_lv);
        // Both deletes are tapped before the looper runs, so the second comes while the first
        // animation is still pending.
        lv.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        lv.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, lv.getAdapter().getCount());

        click(R.id.translate_iv);
        List<String> rest = contents(R.id.todo_lv).subList(2, 5);
        lv = list(R.id.todo_lv);
        lv.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        lv.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(rest, contents(R.id.todo_lv));
        restart();
        assertEquals(rest, contents(R.id.todo_lv));
    }

    @Test
    public void searchNarrowsTheListAndShowsTheCount() {
        launch(null);
        click(R.id.search_iv);
        assertEquals(View.VISIBLE, root.findViewById(R.id.search_ll).getVisibility());
        ((EditText) root.findViewById(R.id.search_et)).setText("图片");
        // Searching replaces allTodos with its matches, and the label shows their count.
        assertEquals(1, MainTodoFragment.allTodos.size());
        assertEquals("共1条", ((TextView) root.findViewById(R.id.search_num_tv)).getText().toString());

        ((EditText) root.findViewById(R.id.search_et)).setText("a'b");
        // A single quote brings a toast, and the previous matches stay.
        assertEquals("搜索内容不能含有单引号", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainTodoFragment.allTodos.size());

        EditText search = root.findViewById(R.id.search_et);
        long t = SystemClock.uptimeMillis();
        float x = search.getWidth() - search.getPaddingRight() - 2;
        search.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        search.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals("", search.getText().toString());
        assertEquals(7, MainTodoFragment.allTodos.size());

        ((EditText) root.findViewById(R.id.search_et)).setText("图片");
        // Leaving search while matches are shown restores the full list and the top bar.
        click(R.id.search_back_iv);
        assertEquals(7, MainTodoFragment.allTodos.size());
        assertEquals(View.VISIBLE, root.findViewById(R.id.top_rl).getVisibility());
    }

    @Test
    public void theBadgeCountsOverdueTodosAndOpensTheirListAndTheMenuOpensSkins() {
        launch(null);
        TextView badge = root.findViewById(R.id.deadline_num_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Three samples are overdue, and both the badge and DeadlineTodoActivity's list count
        // them.
        assertEquals("3", badge.getText().toString());

        click(R.id.deadline_iv);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        DeadlineTodoActivity overdue = Robolectric.buildActivity(DeadlineTodoActivity.class, started).setup().get();
        assertEquals(3, ((ListView) overdue.findViewById(R.id.todo_lv)).getAdapter().getCount());

        ViewGroup arcMenu = root.findViewById(R.id.arcmenu);
        // Child 0 opens the arc menu, and child 3 then starts ChangeSkinActivity.
        arcMenu.getChildAt(0).performClick();
        arcMenu.getChildAt(3).performClick();
        assertEquals(ChangeSkinActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void todaysPileShowsTheTodosDueTodayAndSwipesToTheNext() {
        launch(null);
        ViewGroup arcMenu = root.findViewById(R.id.arcmenu);
        arcMenu.getChildAt(0).performClick();
        idle();
        assertEquals(View.VISIBLE, arcMenu.getChildAt(1).getVisibility());
        arcMenu.getChildAt(1).performClick();
        idle();
        // Child 1 opens today's pile in a DeadlineTodoDialogFragment tagged with its class name,
        // and hides itself.
        assertEquals(View.GONE, arcMenu.getChildAt(1).getVisibility());
        PileLayout pile = main.getSupportFragmentManager().findFragmentByTag(DeadlineTodoDialogFragment.class.getName())
                .getView().findViewById(R.id.deadline_todo_pl);
        assertNotNull(pile);
        assertEquals(3, pile.getChildCount());
        List<String> due = new ArrayList<>();
        for (TodoItem t : DeadlineTodoDialogFragment.todayTodos) {
            assertEquals(DateUtil.getTodayDate(), t.deadline);
            due.add(t.content);
        }
        assertEquals(due.get(0), topCard(pile));

        pile.layout(0, 0, 600, 600);
        long t = SystemClock.uptimeMillis();
        pile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 300, 0));
        pile.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 300, 0));
        pile.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        idle();
        assertEquals(due.get(1), topCard(pile));
    }

    private static String topCard(PileLayout pile) {
        // The last child is drawn last, so it is the top card.
        return ((TextView) pile.getChildAt(pile.getChildCount() - 1).findViewById(R.id.tv)).getText().toString();
    }

    @Test
    public void longPressInAQuadrantOpensTheActionMenuNotTheEditorAndMovesTheTodo() {
        launch(null);
        ListView common = list(R.id.common_lv);
        String moved = contents(R.id.common_lv).get(0);
        View content = common.getChildAt(0).findViewById(R.id.content_rl);
        long t = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holding 100 ms past the long-press timeout makes a long press, and no started activity
        // means the editor stayed closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        content.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertNull(shadowOf(main).peekNextStartedActivity());

        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.ur_im_tv).performClick();
        idle();
        assertEquals(moved, contents(R.id.urgent_important_lv).get(0));
        restart();
        assertTrue(contents(R.id.urgent_important_lv).contains(moved));
    }

    @Test
    public void singleListModeAndAutoPopOfTodaysPileFollowTheSettings() {
        launch(null);
        // The first-run indicator holds back the automatic pile until it is dismissed.
        click(R.id.indicate_iv);
        restart();
        assertEquals(View.VISIBLE, root.findViewById(R.id.four_kind_ll).getVisibility());
        // Both settings take effect at the next launch: the single list by default and today's
        // pile shown automatically.
        PrefsUtil.getInstance().putBoolean("DEFAULT_DISPLAY_MODE_ONE", true);
        PrefsUtil.getInstance().putBoolean("AUTO_POP_TODAY_DEADLINE", true);
        restart();
        assertEquals(View.VISIBLE, list(R.id.todo_lv).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.four_kind_ll).getVisibility());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(DeadlineTodoDialogFragment.class.getName()));
    }

    @Test
    public void theUseGuideShowsUntilDismissed() {
        launch(null);
        UseGuideDialogFragment guide = (UseGuideDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("UseGuideDialogFragment");
        // Once dismissed, the guide is not added again after a restart.
        guide.getView().findViewById(R.id.i_have_know_tv).performClick();
        idle();
        restart();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("UseGuideDialogFragment"));
    }

    private void speak(String sentence) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(sentence)));
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnResults(results);
        idle();
    }

    @Test
    public void voiceAddMakesTodosWithTheSpokenFlagsAndRefusesAnEmptyResult() {
        launch(null);
        click(R.id.voice_btn);
        assertEquals(main.getString(R.string.voice_add_tip), ShadowToast.getTextOfLatestToast());
        // The leading word sets one flag and the rest becomes the content: this sentence gives
        // isImportant 1 and isUrgent 0.
        speak("重要 写周报");
        click(R.id.voice_add_iv);
        speak("紧急 交房租");

        TodoItem rent = MainTodoFragment.allTodos.get(0);
        TodoItem report = MainTodoFragment.allTodos.get(1);
        assertEquals("写周报。", report.content.trim());
        assertEquals(1, report.isImportant);
        assertEquals(0, report.isUrgent);
        assertEquals("交房租。", rent.content.trim());
        assertEquals(1, rent.isUrgent);
        assertEquals(0, rent.isImportant);
        assertTrue(contents(R.id.urgent_lv).contains(rent.content));

        click(R.id.voice_btn);
        // A flag word alone leaves no content, so a toast shows and the count stays at seven plus
        // two.
        speak("紧急");
        assertEquals("没有识别到待办内容", ShadowToast.getTextOfLatestToast());
        assertEquals(9, MainTodoFragment.allTodos.size());
    }

    @Test
    public void voiceAddFromTheCalendarCarriesTheDateAsDeadline() {
        launch(null);
        main.startVoiceAdd("2030-03-08");
        idle();
        speak("买花");
        TodoItem item = MainTodoFragment.allTodos.get(0);
        assertEquals("买花。", item.content);
        assertEquals("2030-03-08", item.deadline);
    }

    @Test
    public void leavingTheMainScreenCopiesTheDataOut() throws Exception {
        launch(null);
        File copy = new File(Environment.getExternalStorageDirectory(), "Phonefreak/Data/" + TodoDatabaseHelper.databaseName);
        // Deleted first, so a non-empty file afterwards must have been written when this run shut
        // down.
        copy.delete();
        controller.pause().stop().destroy();
        // The real-time wait leaves room for a copy that ends after destroy returns.
        Thread.sleep(1500);
        assertTrue(copy.length() > 0);
    }
}
