package com.liu.thingtodo.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class RateHelper {
    /**
     * Opens this app's page in the app store; does nothing when no store can open it.
     */
    public static void goToPraise(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
