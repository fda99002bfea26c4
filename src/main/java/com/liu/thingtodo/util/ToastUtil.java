/*
 * Shows a short toast through the application context, so any code can call it without an
 * activity.
 */
package com.liu.thingtodo.util;

import android.widget.Toast;

import com.liu.thingtodo.activity.MyApplication;

public class ToastUtil {
	public static void showToast(String msg){
		Toast toast = Toast.makeText(MyApplication.instance, msg, Toast.LENGTH_SHORT);
		toast.setText(msg);
		toast.show();
	}
}
