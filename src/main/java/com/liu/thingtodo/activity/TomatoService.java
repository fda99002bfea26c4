/*
 * Counts the session as a chain of runnables on a handler, one tick per second. Progress lives in
 * static fields so other code can read it without binding. A start command posts the first tick.
 * Pause keeps elapsedTime and reset clears it, and both stop the service. Each tick broadcasts
 * ACTION_TOMATO_METHOD with the remaining time, and the final tick also adds one finished tomato
 * to the stored daily count.
 */
package com.liu.thingtodo.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.liu.phonefreak.R;
import com.liu.thingtodo.util.PadUtil;
import com.liu.thingtodo.util.PrefsUtil;

/**
 * 番茄钟计时服务：25分钟倒计时，每秒广播一次剩余时间，计时期间保持前台。
 */
public class TomatoService extends Service {

    private static final int TOMATO_SECONDS = 25 * 60;
    private static final int NOTIFY_ID = 25;

    /**
     * Static so it can be read without binding. Start sets it to true and stopTiming sets it to
     * false.
     */
    public static boolean isRunning = false;
    /** 已计时秒数，未开始或重置后为0 */
    public static int elapsedTime = 0;

    /**
     * Built with the service on the main thread, so every tick runs on the main looper.
     */
    private Handler timerHandler = new Handler();
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsedTime++;
            // With 1500 seconds in a session, the 1500th tick ends it: the tomato is counted,
            // timing is reset and DO_TIMING_OVER is sent instead of a time update.
            if (elapsedTime >= TOMATO_SECONDS) {
                int count = PrefsUtil.getInstance().getInt("TODAY_TOMATO_NUM", 0);
                PrefsUtil.getInstance().putInt("TODAY_TOMATO_NUM", count + 1);
                stopTiming(true);
                // stopTiming has already reset elapsedTime, so KEY_TIME on this broadcast carries
                // the time of a fresh session, not zero.
                sendTomatoBroadcast("DO_TIMING_OVER");
                stopSelf();
            } else {
                sendTomatoBroadcast("DO_DISPLAY_TIME");
                // Each tick schedules the next one a second later; removing the callback is the
                // only way the chain stops.
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    /** 剩余时间 mm:ss */
    public static String getDisplayTime() {
        // For example, elapsedTime 61 leaves 1439 seconds: 1439 / 60 = 23 and 1439 % 60 = 59,
        // shown as 23:59.
        int left = TOMATO_SECONDS - elapsedTime;
        return PadUtil.padTwoDigits(left / 60) + ":" + PadUtil.padTwoDigits(left % 60);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action falls through all branches and changes nothing.
        String action = intent == null ? null : intent.getStringExtra("KEY_ACTION");
        if ("ACTION_START".equals(action)) {
            isRunning = true;
            startForeground(NOTIFY_ID, buildNotification());
            // Clearing pending ticks first keeps a repeated start from running two chains, which
            // would count twice as fast.
            timerHandler.removeCallbacks(tick);
            // A start after pause continues from the kept elapsedTime, because only reset clears
            // it.
            timerHandler.postDelayed(tick, 1000);
        } else if ("ACTION_PAUSE".equals(action)) {
            stopTiming(false);
            stopSelf();
        } else if ("ACTION_RESET".equals(action)) {
            stopTiming(true);
            stopSelf();
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private void stopTiming(boolean reset) {
        isRunning = false;
        if (reset) {
            elapsedTime = 0;
        }
        timerHandler.removeCallbacks(tick);
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    private void sendTomatoBroadcast(String doWhich) {
        Intent intent = new Intent("ACTION_TOMATO_METHOD");
        intent.putExtra("KEY_DO_WHICH", doWhich);
        intent.putExtra("KEY_TIME", getDisplayTime());
        sendBroadcast(intent);
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel with an existing id leaves that channel in place, so this runs on
            // every start.
            notificationManager.createNotificationChannel(new NotificationChannel("com.liu.memo.channel.id", "channelName", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(this, "com.liu.memo.channel.id");
        } else {
            builder = new Notification.Builder(this);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivityNew.class), 0);
        return builder.setContentTitle(getString(R.string.tomato_notify_title))
                .setContentText(getString(R.string.tomato_notify_content))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .build();
    }

    @Override
    public void onDestroy() {
        // Removes any pending tick so none runs after the service is gone.
        timerHandler.removeCallbacks(tick);
        super.onDestroy();
    }
}
