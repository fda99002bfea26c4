/*
 * Replacement for the calendar library's CalendarLayout (com.haibin.calendarview), which no registry here
 * serves: a vertical container for the CalendarView and the content below it. This month view never
 * folds to a single week, so it is always expanded.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Whether the whole month is shown. */
    public boolean d() {
        return true;
    }
}
