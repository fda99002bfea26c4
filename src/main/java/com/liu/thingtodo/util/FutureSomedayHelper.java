package com.liu.thingtodo.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

public class FutureSomedayHelper {
    /**
     * Opens the system calendar at today, as AlarmUtil.openAlarms opens the alarms; false when
     * starting it fails.
     */
    public static boolean open(Activity activity) {
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon().appendPath("time");
        ContentUris.appendId(builder, System.currentTimeMillis());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(builder.build()));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
