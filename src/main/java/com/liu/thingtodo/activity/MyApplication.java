/*
 * Sets up the whole process at startup: it turns night mode off for every AppCompat screen, starts
 * the analytics SDK, and publishes the application object through a static field. It also replaces
 * the default uncaught-exception handler, so a crash on any thread relaunches the main screen and
 * then kills the current process.
 */
package com.liu.thingtodo.activity;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;

import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // 关闭夜间模式
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY"
                , "Xiaomi", UMConfigure.DEVICE_TYPE_PHONE, null);

        instance = this;

        //设置异常捕获的默认处理器
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The earlier default handler is read before it is replaced, so a failed restart can still
        // pass the crash on to it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                // If restarting throws, the crash goes on to the handler that was there before.
                try {
                    //重启程序
                    restartApp();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    if (previousHandler != null) previousHandler.uncaughtException(t, e);
                }
            }
        });
    }

    //程序崩溃，重启程序
    private void restartApp() {
        //启动activity
        Intent intent = new Intent(MyApplication.this, MainActivityNew.class);
        // NEW_TASK is needed because the intent starts from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The launch request goes out before the process is killed; if the two were swapped, the
        // process would end with nothing relaunched.
        startActivity(intent);

        //自杀，杀死原来的进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static MyApplication instance;
}
