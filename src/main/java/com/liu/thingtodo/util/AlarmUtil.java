/*
 * Opens the system alarm list from an activity and reports whether the request went out, returning
 * false when the platform is too old or starting the screen throws.
 */
package com.liu.thingtodo.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.AlarmClock;

public class AlarmUtil {
    public static boolean openAlarms(Activity activity){
        // ACTION_SHOW_ALARMS exists only from API 19 (KITKAT), so earlier releases return false
        // without trying.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            return false;
        }else{
            try {
                activity.startActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }
}
