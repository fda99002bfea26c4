/*
 * Replacement for the calendar library's CalendarView (com.haibin.calendarview), which no registry here
 * serves: a month grid that draws the marked days and reports a tapped day, and a year view of twelve
 * months; a horizontal swipe turns the month (or the year). Only the members CalendarFragment calls,
 * under the short names it calls.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /** Told when a day is chosen, by a tap (isClick true) or by the view itself. */
    public interface i {
        void a(c calendar, boolean isClick);
    }

    /** Told when the year view turns to another year. */
    public interface l {
        void a(int year);
    }

    private final c today;
    private c selected;
    private int shownYear;
    private int shownMonth;
    private boolean yearMode;
    private Map<Integer, c> schemes = new HashMap<>();
    private i dateListener;
    private l yearListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final GestureDetector gestures;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        today = new c(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        selected = today;
        shownYear = today.i();
        shownMonth = today.c();
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                turn(e2.getX() < e1.getX() ? 1 : -1);
                return true;
            }
        });
    }

    public void setOnDateSelectedListener(i listener) {
        dateListener = listener;
        if (listener != null) {
            listener.a(selected, false);
        }
    }

    public void setOnYearChangeListener(l listener) {
        yearListener = listener;
    }

    public int getCurYear() {
        return today.i();
    }

    public int getCurMonth() {
        return today.c();
    }

    public int getCurDay() {
        return today.a();
    }

    public c getSelectedCalendar() {
        return selected;
    }

    /** Marks the given days, replacing the earlier marks. */
    public void setSchemeDate(List<c> days) {
        schemes = new HashMap<>();
        for (c day : days) {
            schemes.put(day.key(), day);
        }
        invalidate();
    }

    /** Shows the twelve months of the given year. */
    public void b(int year) {
        yearMode = true;
        shownYear = year;
        invalidate();
    }

    /** Goes back to today's month and chooses today. */
    public void a() {
        showMonth(today.i(), today.c());
    }

    // Shows a month and chooses today in it, or else its first day.
    private void showMonth(int year, int month) {
        yearMode = false;
        shownYear = year;
        shownMonth = month;
        if (year == today.i() && month == today.c()) {
            choose(today, false);
        } else {
            choose(new c(year, month, 1), false);
        }
    }

    private void choose(c day, boolean isClick) {
        selected = day;
        invalidate();
        if (dateListener != null) {
            dateListener.a(day, isClick);
        }
    }

    private void turn(int step) {
        if (yearMode) {
            shownYear += step;
            invalidate();
            if (yearListener != null) {
                yearListener.a(shownYear);
            }
            return;
        }
        int month = shownMonth + step;
        int year = shownYear;
        if (month > 12) {
            month = 1;
            year++;
        } else if (month < 1) {
            month = 12;
            year--;
        }
        showMonth(year, month);
    }

    // Sunday-first column of the month's first day.
    private int firstColumn() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        return first.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        return first.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void onTap(float x, float y) {
        if (yearMode) {
            // A title row, then the months in four rows of three.
            int row = (int) (y / (getHeight() / 5f)) - 1;
            int column = (int) (x / (getWidth() / 3f));
            if (row >= 0 && row < 4 && column < 3) {
                showMonth(shownYear, row * 3 + column + 1);
            }
            return;
        }
        // A row of week-day names, then six rows of seven days.
        int row = (int) (y / (getHeight() / 7f)) - 1;
        int column = (int) (x / (getWidth() / 7f));
        int day = row * 7 + column - firstColumn() + 1;
        // Only days of the shown month can be tapped, and the cells before day 1 and after the
        // last day do nothing, unlike the library's default month view, which also shows the days
        // of the neighbouring months.
        if (row >= 0 && column < 7 && day >= 1 && day <= daysInMonth()) {
            choose(new c(shownYear, shownMonth, day), true);
        }
    }

    // Tells a pager around it that this view turns by a horizontal swipe itself.
    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (7 * 46 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (yearMode) {
            drawYear(canvas);
        } else {
            drawMonth(canvas);
        }
    }

    private void drawYear(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 5f;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(20 * density);
        canvas.drawText(shownYear + "年", getWidth() / 2f, cellHeight * 0.6f, textPaint);
        // Each month is shown only as its name in a three-by-four grid, with the month of the
        // chosen day on a white disc, while the library's year view draws a small grid of days for
        // each month.
        for (int month = 1; month <= 12; month++) {
            float cx = ((month - 1) % 3 + 0.5f) * cellWidth;
            float cy = ((month - 1) / 3 + 1.5f) * cellHeight;
            boolean current = shownYear == selected.i() && month == selected.c();
            if (current) {
                shapePaint.setStyle(Paint.Style.FILL);
                shapePaint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, shapePaint);
            }
            textPaint.setColor(current ? 0xFF046CEA : Color.WHITE);
            textPaint.setTextSize(16 * density);
            canvas.drawText(month + "月", cx, cy + 6 * density, textPaint);
        }
    }

    private void drawMonth(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / 7f;
        float radius = Math.min(cellWidth, cellHeight) * 0.42f;
        textPaint.setTextSize(13 * density);
        textPaint.setColor(0xCCFFFFFF);
        for (int column = 0; column < 7; column++) {
            canvas.drawText(WEEK[column], (column + 0.5f) * cellWidth, cellHeight * 0.6f, textPaint);
        }
        int offset = firstColumn();
        int days = daysInMonth();
        for (int day = 1; day <= days; day++) {
            int cell = offset + day - 1;
            float cx = (cell % 7 + 0.5f) * cellWidth;
            float cy = (cell / 7 + 1.5f) * cellHeight;
            c date = new c(shownYear, shownMonth, day);
            boolean isSelected = date.key() == selected.key();
            if (isSelected) {
                shapePaint.setStyle(Paint.Style.FILL);
                shapePaint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, radius, shapePaint);
            } else if (date.key() == today.key()) {
                shapePaint.setStyle(Paint.Style.STROKE);
                shapePaint.setStrokeWidth(1.5f * density);
                shapePaint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, radius, shapePaint);
            }
            // The mark is drawn only as a coloured dot, and the day's mark text and its extra
            // marks are never drawn here, whereas the library passes them to the month view class
            // set in the layout, which draws them.
            c scheme = schemes.get(date.key());
            if (scheme != null) {
                // The mark: a dot in the day's scheme colour under its texts (on the selected
                // day's white disc, in the grid's blue).
                shapePaint.setStyle(Paint.Style.FILL);
                shapePaint.setColor(isSelected ? 0xFF046CEA : scheme.schemeColor);
                canvas.drawCircle(cx, cy + radius * 0.78f, 2.5f * density, shapePaint);
            }
            int textColor = isSelected ? 0xFF046CEA : Color.WHITE;
            textPaint.setColor(textColor);
            textPaint.setTextSize(16 * density);
            canvas.drawText(String.valueOf(day), cx, cy, textPaint);
            textPaint.setColor(textColor & 0xCCFFFFFF);
            textPaint.setTextSize(9 * density);
            canvas.drawText(date.b(), cx, cy + radius * 0.5f, textPaint);
        }
    }
}
