/*
 * Replacement for the calendar library's day class (com.haibin.calendarview), which no registry here
 * serves: a day (year, month, day, lunar text) with its marks, under the short names CalendarFragment calls.
 */
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;
import android.os.Build;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class c {
    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** One extra mark of a day: a colour and a short text. */
    public static class a_2 {
        int color;
        String text;

        public a_2() {
        }

        a_2(int color, String text) {
            this.color = color;
            this.text = text;
        }
    }

    private int year;
    private int month;
    private int day;
    private String lunar;
    int schemeColor;
    String scheme;
    List<a_2> schemes;

    public c() {
    }

    c(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** Sets the year. */
    public void f(int year) {
        this.year = year;
        lunar = null;
    }

    /** The year. */
    public int i() {
        return year;
    }

    /** Sets the month, 1 to 12. */
    public void c(int month) {
        this.month = month;
        lunar = null;
    }

    /** The month, 1 to 12. */
    public int c() {
        return month;
    }

    /** Sets the day of the month. */
    public void a(int day) {
        this.day = day;
        lunar = null;
    }

    /** The day of the month. */
    public int a() {
        return day;
    }

    /** Sets the mark colour. */
    public void d(int color) {
        schemeColor = color;
    }

    /** Sets the mark text. */
    public void c(String text) {
        scheme = text;
    }

    /** Adds an extra mark. */
    public void a(a_2 item) {
        if (schemes == null) {
            schemes = new ArrayList<>();
        }
        schemes.add(item);
    }

    public void a(int color, String text) {
        a(new a_2(color, text));
    }

    /** The lunar text: the month's name on its first day, else the day's name, e.g. "初三". */
    public String b() {
        if (lunar == null) {
            lunar = lunarText();
        }
        return lunar;
    }

    int key() {
        return year * 10000 + month * 100 + day;
    }

    private String lunarText() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "";
        }
        ChineseCalendar lunarCalendar = new ChineseCalendar(
                new GregorianCalendar(year, month - 1, day).getTime());
        int lunarDay = lunarCalendar.get(ChineseCalendar.DAY_OF_MONTH);
        if (lunarDay == 1) {
            String name = LUNAR_MONTHS[lunarCalendar.get(ChineseCalendar.MONTH)];
            return lunarCalendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
        }
        if (lunarDay <= 10) {
            return "初" + LUNAR_DIGITS[lunarDay - 1];
        }
        if (lunarDay < 20) {
            return "十" + LUNAR_DIGITS[lunarDay - 11];
        }
        if (lunarDay == 20) {
            return "二十";
        }
        if (lunarDay < 30) {
            return "廿" + LUNAR_DIGITS[lunarDay - 21];
        }
        return "三十";
    }
}
