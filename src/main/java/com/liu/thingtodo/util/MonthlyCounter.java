package com.liu.thingtodo.util;

import android.text.TextUtils;

import java.util.Calendar;

public class MonthlyCounter {
	/**
	 * Adds one to this month's count. The month is stored as 0-based Calendar.MONTH text, e.g. "0"
	 * for January; when it differs, the count moves to lastMonthCityPref and restarts at 0 before
	 * incrementing. Only the month number is compared, not the year.
	 */
	public static void updateMonthlyCounter(String thisMonthCityPref, String lastMonthCityPref, String curMonthCountPref){
		String thisMonthCity = PrefsUtil.getInstance().getStringOrDefault(thisMonthCityPref, "");
		if(TextUtils.isEmpty(thisMonthCity)){
			PrefsUtil.getInstance().putString(thisMonthCityPref, Calendar.getInstance().get(Calendar.MONTH) + "");
		}else{
			if(!thisMonthCity.equals(Calendar.getInstance().get(Calendar.MONTH) + "")){
				PrefsUtil.getInstance().putInt(lastMonthCityPref, PrefsUtil.getInstance().getInt(curMonthCountPref, 0));
				PrefsUtil.getInstance().putInt(curMonthCountPref, 0);
				
				PrefsUtil.getInstance().putString(thisMonthCityPref, Calendar.getInstance().get(Calendar.MONTH) + "");
			}
		}
		
		int curMonthCount = PrefsUtil.getInstance().getInt(curMonthCountPref, 0);
		PrefsUtil.getInstance().putInt(curMonthCountPref,curMonthCount + 1);
	}
	
	/**
	 * The same rollover without incrementing; an empty stored month also triggers it.
	 */
	public static void resetMonthlyCounter(String thisMonthCityPref, String lastMonthCityPref, String curMonthCountPref){
		String thisMonthCity = PrefsUtil.getInstance().getStringOrDefault(thisMonthCityPref, "");
		if(!thisMonthCity.equals(Calendar.getInstance().get(Calendar.MONTH) + "")){
			PrefsUtil.getInstance().putInt(lastMonthCityPref, PrefsUtil.getInstance().getInt(curMonthCountPref, 0));
			PrefsUtil.getInstance().putInt(curMonthCountPref, 0);
			
			PrefsUtil.getInstance().putString(thisMonthCityPref, Calendar.getInstance().get(Calendar.MONTH) + "");
		}
	}
}
