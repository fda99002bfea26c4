package com.liu.thingtodo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.haibin.calendarview.CalendarView;
import com.liu.phonefreak.R;
import com.liu.thingtodo.activity.ChangeSkinActivity;
import com.liu.thingtodo.activity.MainActivityNew;
import com.liu.thingtodo.activity.NewTodoActivity;
import com.liu.thingtodo.database.TodoDatabaseHelper;
import com.liu.thingtodo.model.TodoItem;
import com.liu.thingtodo.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarFragmentTest {
    /**
     * Captured when the test instance is built; month is one-based here, unlike Calendar.MONTH, so
     * it matches the app's displayed text and date strings.
     */
    private final Calendar now = Calendar.getInstance();
    private final int year = now.get(Calendar.YEAR);
    private final int month = now.get(Calendar.MONTH) + 1;
    // Two days of this month that are not today.
    private final int markedDay = now.get(Calendar.DAY_OF_MONTH) <= 14 ? 20 : 10;
    /**
     * Either 21 or 11, so neither day can be today: on the 14th or earlier both lie after today,
     * and on the 15th or later markedDay is 10 and emptyDay 11.
     */
    private final int emptyDay = markedDay + 1;

    private MainActivityNew main;
    private View root;
    private CalendarView calendarView;

    @Before
    public void storageAllowed() {
        // Runs before every test, so the storage permissions already count as granted when the
        // activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private TodoItem due(String content, int day) {
        TodoItem todo = new TodoItem();
        todo.createTime = String.valueOf(System.currentTimeMillis());
        todo.content = content;
        todo.deadline = date(day);
        return todo;
    }

    private String date(int day) {
        // Zero-pads month and day, so month 4 and day 5 end in -04-05, the deadline form the page
        // sends and stores.
        return String.format("%d-%02d-%02d", year, month, day);
    }

    private void launchCalendar() {
        // setup() takes the activity through create, start and resume, and idling lets posted work
        // finish before the pager is moved.
        main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(6, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Relies on the fragment manager listing the pager's fragments in page order, so index 6
        // is the calendar page.
        CalendarFragment fragment = (CalendarFragment) main.getSupportFragmentManager().getFragments().get(6);
        root = fragment.getView();
        calendarView = root.findViewById(R.id.calendarView);
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up at one point 50 ms apart form a click, and the idle afterwards runs the
        // selection callbacks before any assertion.
        calendarView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendarView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The cell centre of a day of this month: a row of week-day names, then Sunday-first weeks.
    private float[] cell(int day) {
        // Day-of-week minus one puts Sunday at 0, and day d is d - 1 cells after the first.
        // Example: a month starting on Wednesday gives offset 3, so day 10 is cell 12, column 5
        // and week row 1. The y value adds one row for the header, giving 2.5 of seven row
        // heights, and x is 5.5 of seven column widths.
        int cell = new GregorianCalendar(year, month - 1, 1).get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        return new float[]{(cell % 7 + 0.5f) * calendarView.getWidth() / 7f,
                (cell / 7 + 1.5f) * calendarView.getHeight() / 7f};
    }

    private void tapDay(int day) {
        float[] xy = cell(day);
        tap(xy[0], xy[1]);
    }

    // Where a day's mark shows: a white dot under the day's texts.
    private int markPixel(int day) {
        Bitmap bitmap = Bitmap.createBitmap(calendarView.getWidth(), calendarView.getHeight(), Bitmap.Config.ARGB_8888);
        calendarView.draw(new Canvas(bitmap));
        // The sample point is 0.78 of a radius below the cell centre, where the radius is 0.42 of
        // the smaller cell side.
        float radius = Math.min(calendarView.getWidth() / 7f, calendarView.getHeight() / 7f) * 0.42f;
        float[] xy = cell(day);
        return bitmap.getPixel((int) xy[0], (int) (xy[1] + radius * 0.78f));
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ListView list() {
        return root.findViewById(R.id.todo_lv);
    }

    private boolean inStore(long todoId) {
        for (TodoItem todo : TodoDatabaseHelper.getInstance(main).searchTodos("")) {
            if (todo.todoId == todoId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void deadlinesAreMarkedAndAPickedDayListsItsTodos() {
        TodoDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertTodo(due("交报告", markedDay));
        launchCalendar();

        // Opaque white at the dot spot means a mark, and the day after it, with nothing due, must
        // not show one.
        assertEquals(0xFFFFFFFF, markPixel(markedDay));
        assertNotEquals(0xFFFFFFFF, markPixel(emptyDay));

        tapDay(markedDay);
        assertEquals(month + "月" + markedDay + "日", text(R.id.tv_month_day));
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(1, list().getAdapter().getCount());
        assertEquals(View.GONE, root.findViewById(R.id.cur_date_no_to_do_ll).getVisibility());

        tapDay(emptyDay);
        assertEquals(View.GONE, list().getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.cur_date_no_to_do_ll).getVisibility());
    }

    @Test
    public void aTodoAddedOnTheListIsMarkedWhenTheCalendarPageShows() {
        launchCalendar();
        ViewPager pager = main.findViewById(R.id.vp);
        pager.setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        ((MainTodoFragment) main.getSupportFragmentManager().getFragments().get(5)).openNewTodo(false);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("KEY_BACK_TODO_DATA", due("交水电费", markedDay)));
        shadowOf(Looper.getMainLooper()).idle();
        // While the list page is showing, the calendar has not redrawn, so the day is still
        // unmarked.
        assertNotEquals(0xFFFFFFFF, markPixel(markedDay));

        pager.setCurrentItem(6);
        shadowOf(Looper.getMainLooper()).idle();
        // Coming back to page 6 shows the new mark.
        assertEquals(0xFFFFFFFF, markPixel(markedDay));
    }

    @Test
    public void addingFromAPickedDayGivesATodoDueThatDayOnBothPages() {
        launchCalendar();
        tapDay(markedDay);
        root.findViewById(R.id.add_iv).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NewTodoActivity.class.getName(), started.getComponent().getClassName());
        // The picked day reaches the editor as a yyyy-MM-dd extra.
        assertEquals(date(markedDay), started.getStringExtra("KEY_NEW_CALENDAR_DATE"));

        shadowOf(main).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("KEY_BACK_TODO_DATA", due("买菜", markedDay)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("买菜", MainTodoFragment.allTodos.get(0).content);
        assertTrue(inStore(MainTodoFragment.allTodos.get(0).todoId));
        assertEquals(1, PrefsUtil.getInstance().getInt("TEXT_ADD_TIMES", 0));
    }

    @Test
    public void emptyingATodosTextRemovesItForGood() {
        long id = TodoDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertTodo(due("旧事", markedDay));
        launchCalendar();
        tapDay(markedDay);
        list().performItemClick(list().getChildAt(0), 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        TodoItem edited = (TodoItem) started.getSerializableExtra("KEY_OLD_TODO_DATA");
        assertEquals(id, edited.todoId);

        edited.content = "";
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("KEY_BACK_TODO_DATA", edited));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list().getAdapter().getCount());
        assertTrue(MainTodoFragment.allTodos.isEmpty());
        assertFalse(inStore(id));
    }

    @Test
    public void theHeaderOpensTheYearViewAndTodayComesBack() {
        launchCalendar();
        root.findViewById(R.id.tv_month_day).performClick();
        assertEquals(String.valueOf(year), text(R.id.tv_month_day));
        assertEquals(View.GONE, root.findViewById(R.id.tv_year).getVisibility());

        // The year view: a title row, then the months in four rows of three; March is row 0, column 2.
        tap(calendarView.getWidth() * 5 / 6f, calendarView.getHeight() * 1.5f / 5f);
        // A picked month opens on its first day, except that the current month opens on today.
        assertEquals("3月" + (month == 3 ? now.get(Calendar.DAY_OF_MONTH) : 1) + "日", text(R.id.tv_month_day));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_year).getVisibility());

        root.findViewById(R.id.today_tv).performClick();
        assertEquals(month + "月" + now.get(Calendar.DAY_OF_MONTH) + "日", text(R.id.tv_month_day));
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), text(R.id.tv_current_day));
    }

    @Test
    public void aSwipeToTheLeftInThePagerTurnsToTheNextMonthsFirstDay() {
        launchCalendar();
        // The finger lands on the window, so the pager around the calendar sees it first.
        View window = main.getWindow().getDecorView();
        int[] at = new int[2];
        calendarView.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        float y = at[1] + calendarView.getHeight() / 2f;
        // The finger moves from 280 to 40 px right of the calendar's left edge in 40 ms, at half
        // the calendar's height.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 280, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, at[0] + 160, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, at[0] + 40, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The pager stays on page 6, so the swipe turned the calendar and not the pager.
        assertEquals(6, ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem());
        // The one-based month is used as a zero-based index, which gives the next month, and after
        // December it rolls into January of the next year.
        Calendar next = new GregorianCalendar(year, month, 1);
        assertEquals((next.get(Calendar.MONTH) + 1) + "月1日", text(R.id.tv_month_day));
        assertEquals(String.valueOf(next.get(Calendar.YEAR)), text(R.id.tv_year));
    }

    @Test
    public void theVoiceButtonAddsWithThePickedDate() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        launchCalendar();
        tapDay(markedDay);
        root.findViewById(R.id.voice_add_iv).performClick();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("取快递")));
        // Delivers one recognised phrase as if the recognizer had heard it.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list().getAdapter().getCount());
        assertEquals(date(markedDay), MainTodoFragment.allTodos.get(0).deadline);
    }

    @Test
    public void theBackgroundFollowsTheCalendarSkin() {
        // Set before launch, and index 3 picks the entry of ChangeSkinActivity.BACKGROUNDS that
        // the list background must come from.
        PrefsUtil.getInstance().putInt("BG_RES_INDEX_CALENDAR", 3);
        launchCalendar();
        assertEquals(ChangeSkinActivity.BACKGROUNDS[3], shadowOf(list().getBackground()).getCreatedFromResId());
    }
}
