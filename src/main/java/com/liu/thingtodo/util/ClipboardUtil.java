/*
 * Clears or fills the system clipboard through the application-wide context, so callers need no
 * activity, and copying confirms with a short toast.
 */
package com.liu.thingtodo.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.liu.phonefreak.R;
import com.liu.thingtodo.activity.MyApplication;

public class ClipboardUtil {
    public static void clearClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager)MyApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            try {
                // Sets the current primary clip again, then setText(null) empties the text; any
                // failure in these calls is only logged.
                ClipData clip = clipboardManager.getPrimaryClip();
                clipboardManager.setPrimaryClip(clip);
                clipboardManager.setText(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void copyToClipboard(String content){
        ClipboardManager clipboardManager = (ClipboardManager) MyApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(content);

        // The confirmation toast shows once setText returns, whatever content was passed.
        ToastUtil.showToast(MyApplication.instance.getString(R.string.copy_success));
    }
}
