package com.liu.thingtodo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.AlarmClock;
import android.widget.TextView;

import com.liu.phonefreak.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewTodoActivityTest {

    /**
     * A null intent lets Robolectric supply a default one.
     */
    private NewTodoActivity open(Intent intent) {
        return Robolectric.buildActivity(NewTodoActivity.class, intent).setup().get();
    }

    @Test
    public void theShortcutsOpenTheAlarmsAndTheCalendar() {
        NewTodoActivity editor = open(null);
        editor.findViewById(R.id.today_or_tomorrow_tv).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(editor).getNextStartedActivity().getAction());
        editor.findViewById(R.id.future_someday_tv).performClick();
        Intent calendar = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, calendar.getAction());
        // The trailing digits, the time part of the calendar URI, are dropped so that only the
        // URI's fixed prefix is compared.
        assertEquals("content://com.android.calendar/time/", calendar.getData().toString().replaceAll("\\d+$", ""));
    }

    @Test
    public void withoutACalendarAppTheShortcutSaysSo() {
        // With activity checking on, a start with no matching activity throws
        // ActivityNotFoundException, which the screen turns into a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        NewTodoActivity editor = open(null);
        editor.findViewById(R.id.future_someday_tv).performClick();
        assertEquals("当前系统不支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDateFromTheCalendarIsTheDeadline() {
        NewTodoActivity editor = open(new Intent(RuntimeEnvironment.getApplication(), NewTodoActivity.class)
                .putExtra("KEY_NEW_CALENDAR_DATE", "2030-02-03"));
        // The extra's date is shown unchanged after the deadline label.
        assertEquals("截止日期：2030-02-03", ((TextView) editor.findViewById(R.id.deadline_tv)).getText().toString());
    }
}
