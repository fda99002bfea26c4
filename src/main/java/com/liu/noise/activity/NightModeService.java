/*
 * Shows a full-screen tinted overlay window that lets touches pass through and never takes focus.
 * The tint comes from four static colour channels that `currentColor` packs into one ARGB int.
 * `onCreate` loads the channels from the "night_mode" preferences when all four are still zero,
 * builds the overlay and adds it through WindowManager. `onStartCommand` repaints the overlay, so
 * other code sets the static fields and starts the service again to apply a new tint. `onDestroy`
 * removes the overlay, and `onTaskRemoved` schedules the service to start again about one second
 * later.
 */
package com.liu.noise.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class NightModeService extends Service {

    /**
     * Static, so the values outlive the service and are shared with any code in the process. Each
     * channel is expected to be 0–255 so that it formats to exactly two hex digits in
     * `currentColor`.
     */
    static int red=0,green=0,blue=0,alpha=0;
    LinearLayout overlay;
    SharedPreferences prefs=null;
    /**
     * Opens the preferences only once per service instance; later calls reuse `prefs`.
     */
    private void initPrefs(){
        if(prefs==null) {
            prefs =getSharedPreferences("night_mode",MODE_PRIVATE);
            prefs.edit();
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Clamps `alpha` to 220, writing the clamped value back to the static field. It then formats
     * the channels as eight hex digits AARRGGBB and parses them as a long before narrowing to int.
     * Integer.parseInt would throw for strings above 7fffffff. Example: alpha 128, red 255, green
     * 0, blue 0 gives "80ff0000", which is 0x80ff0000 and becomes the int -2130771968.
     */
    public static int currentColor()
    {
        if(alpha> 220)
            alpha= 220;
        return (int)Long.parseLong(String.format("%02x%02x%02x%02x", alpha, red,green,blue),16);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        initPrefs();

        // The static fields are all zero only before anything has set them in this process;
        // otherwise the values already there win over the stored ones.
        if(red==0 && green ==0 &&blue==0 && alpha==0)
        {
            red = prefs.getInt("red",0);
            green = prefs.getInt("green",0);
            blue = prefs.getInt("blue",0);
            alpha = prefs.getInt("alpha",0);
            Log.e("service",red+"");
        }


        overlay=new LinearLayout(this);
        overlay.setBackgroundColor(currentColor());

        WindowManager.LayoutParams lp = null;
        // Android O and later need TYPE_APPLICATION_OVERLAY for this kind of window; older
        // versions use TYPE_PHONE. The NOT_TOUCHABLE and NOT_FOCUSABLE flags let input reach the
        // apps below, and TRANSLUCENT lets the alpha channel show through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }
        else
        {
            lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        Log.e("asd",""+red);



        wm.addView(overlay, lp);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(overlay != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(overlay);
        }

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The alarm uses elapsed realtime plus 1000 ms, so it fires about a second after the task
        // is removed even if the wall clock changes. FLAG_ONE_SHOT makes the pending intent usable
        // only once.
        Intent restartServiceIntent = new Intent(getApplicationContext(),NightModeService.class);
        restartServiceIntent.setPackage(getPackageName());
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() +1000,restartServicePendingIntent);
        }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // `overlay` was created in `onCreate`, which the system runs before the first
        // `onStartCommand`. START_STICKY asks the system to recreate the service if it is killed.
        overlay.setBackgroundColor(currentColor());
        return START_STICKY;
    }
}
