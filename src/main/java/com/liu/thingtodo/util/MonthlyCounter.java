package com.liu.thingtodo.util;

import android.text.TextUtils;

import java.util.Calendar;

public class MonthlyCounter {
	/**
	 * Adds one to this month's count. The month is stored as 0-based Calendar.MONTH text, e.g. "0"
	 * for January; when it differs, the count moves to lastMonthTimesKey and restarts at 0 before
	 * incrementing. Only the month number is compared, not the year.
	 */
	public static void updateMonthlyCounter(String curMonthKey, String lastMonthTimesKey, String thisMonthTimesKey){
		String storedMonth = PrefsUtil.getInstance().getStringOrDefault(curMonthKey, "");
		if(TextUtils.isEmpty(storedMonth)){
			PrefsUtil.getInstance().putString(curMonthKey, Calendar.getInstance().get(Calendar.MONTH) + "");
		}else{
			if(!storedMonth.equals(Calendar.getInstance().get(Calendar.MONTH) + "")){
				PrefsUtil.getInstance().putInt(lastMonthTimesKey, PrefsUtil.getInstance().getInt(thisMonthTimesKey, 0));
				PrefsUtil.getInstance().putInt(thisMonthTimesKey, 0);
				
				PrefsUtil.getInstance().putString(curMonthKey, Calendar.getInstance().get(Calendar.MONTH) + "");
			}
		}
		
		int curMonthCount = PrefsUtil.getInstance().getInt(thisMonthTimesKey, 0);
		PrefsUtil.getInstance().putInt(thisMonthTimesKey,curMonthCount + 1);
	}
	
	/**
	 * The same rollover without incrementing; an empty stored month also triggers it.
	 */
	public static void resetMonthlyCounter(String curMonthKey, String lastMonthTimesKey, String thisMonthTimesKey){
		String storedMonth = PrefsUtil.getInstance().getStringOrDefault(curMonthKey, "");
		if(!storedMonth.equals(Calendar.getInstance().get(Calendar.MONTH) + "")){
			PrefsUtil.getInstance().putInt(lastMonthTimesKey, PrefsUtil.getInstance().getInt(thisMonthTimesKey, 0));
			PrefsUtil.getInstance().putInt(thisMonthTimesKey, 0);
			
			PrefsUtil.getInstance().putString(curMonthKey, Calendar.getInstance().get(Calendar.MONTH) + "");
		}
	}
}
