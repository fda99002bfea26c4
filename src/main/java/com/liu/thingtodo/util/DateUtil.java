package com.liu.thingtodo.util;

import android.text.TextUtils;

import com.liu.thingtodo.model.TodoItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static String DEFAULT_PATTERN = "yyyy-MM-dd-HH";

    public static String padTwoDigits(int i){
        // Pads only single digits: 7 gives "07", while 12 and larger are returned unchanged.
        return (i < 10 ? "0":"") + i;

    }

    public static String getTodayDate(){
        // Calendar.MONTH is zero-based, hence the +1, and each field is read from a fresh Calendar
        // instance.
        return Calendar.getInstance().get(Calendar.YEAR) + "-" + padTwoDigits(Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + padTwoDigits(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    public static String getTodayDateString(){
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static String getCurrentTime(){
        return padTwoDigits((Calendar.getInstance().get(Calendar.HOUR_OF_DAY))) + ":" + padTwoDigits(Calendar.getInstance().get(Calendar.MINUTE));
    }

    /**
     * Splits seconds into mm:ss, e.g. 135 → "02:15"; minutes above 99 print with more digits.
     */
    public static String formatSeconds(int total){
        int minutes = total / 60;
        int seconds = total % 60;

        return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    public static String formatNow(String pattern){
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        return sdf.format(date);
    }

    public static String formatMillis(long timeInMills,String pattern){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        try {
            return sdf.format(new Date(timeInMills));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isOverdue(TodoItem todoItem){
        String deadline = todoItem.deadline;
        if(TextUtils.isEmpty(deadline)){
            return false;
        }


        // String.compareTo works character by character, so zero or more means today is on or
        // after the deadline, and an item due today also counts as overdue.
        int mark = getTodayDate().compareTo(deadline);
        if(mark >= 0){
            return true;
        }

        return false;
    }

    public static boolean isDueToday(TodoItem todoItem){
        String deadline = todoItem.deadline;
        if(TextUtils.isEmpty(deadline)){
            return false;
        }


        int mark = getTodayDate().compareTo(deadline);
        if(mark == 0){
            return true;
        }

        return false;
    }

    public static int getDaysInMonth(){
        Calendar now = Calendar.getInstance();
        now.set(Calendar.DAY_OF_MONTH,1);
        // roll changes only the day field and wraps within the month, so stepping back from day 1
        // lands on the last day, e.g. 31 in a 31-day month.
        now.roll(Calendar.DAY_OF_MONTH, -1);
        return now.get(Calendar.DATE);
    }
}
