/*
 * Returns the absolute path of the app's external files directory for a context.
 */
package com.liu.thingtodo.data;

import android.content.Context;

public class StorageUtils {
    public static final String getExternalFilesPath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }
}
