/*
 * Keeps a full-screen countdown overlay over the phone for a set time and removes it when the time
 * runs out or the right key is typed. A start command runs startTimer, which loads the count, adds
 * the overlay window once and schedules one-second ticks on timerHandler. Each tick lowers
 * remainingSeconds, redraws the text and reschedules itself until the count ends and the service
 * stops itself. onCreate puts the service in the foreground, either directly or through a bind to
 * AssistService, and holds a partial wake lock; onDestroy undoes each of these. Removing the app's
 * task schedules a restart one second later.
 */
package com.liu.thingtodo.activity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.liu.phonefreak.R;
import com.umeng.analytics.MobclickAgent;

public class GoodbyePhoneService extends Service {

    /**
     * Only the tick handler writes this flag: true on each tick that leaves time, false when the
     * count runs out.
     */
    public static boolean running = false;

    /**
     * Countdown length in seconds, 3600 for one hour; startTimer reads it only when no countdown
     * is under way, so a change takes effect on the next fresh start.
     */
    public static int defaultDuration = 60 * 60;
    private RelativeLayout rootLayout;
    private ImageView cancelIcon;
    private TextView leftTimeText;
    private EditText cancelEdit;
    private RelativeLayout cancelLayout;
    private TextView cancelSubmitText;
    private TextView cancelCancelText;
    private TextView keyErrorText;
    private TextView doubtTimeStopText;
    private ViewStub doubtTimeStopStub;
    private View doubtView;
    private PowerManager.WakeLock wakeLock = null;//CPU锁

    /**
     * Seconds left, or -2 when no countdown is running; startTimer treats any value at or below
     * zero as a fresh start.
     */
    private int remainingSeconds = -2;
    /**
     * Ticks arrive as what=0 messages; built with the no-argument constructor, the handler runs
     * them on the looper of the thread that constructs the service.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Worked example: at 1 second the decrement gives 0, which is reset to -2 and ends the
            // countdown; at 3600 it gives 3599, which redraws the text and queues the next tick.
            if (msg.what == 0) {
                if (remainingSeconds > 0) {
                    remainingSeconds--;
                }
                if (remainingSeconds <= 0) {
                    remainingSeconds = -2;
                }

                if (remainingSeconds <= 0) {
                    running = false;
                    // Clears any queued tick so nothing fires once the service is stopping;
                    // onDestroy clears the queue again.
                    timerHandler.removeCallbacksAndMessages(null);
                    MobclickAgent.onEvent(GoodbyePhoneService.this, "memo_lock_timing_over");
                    // 时间到了，关闭自己
                    stopSelf();
                } else {
                    running = true;
                    updateTimeText();
                    // Clearing the queue before each send keeps a single tick pending, so the
                    // clock never steps faster than once a second.
                    timerHandler.removeCallbacksAndMessages(null);
                    timerHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    /**
     * The process id doubles as the foreground notification id; this service and AssistService
     * both pass it to startForeground.
     */
    private static final int processId = Process.myPid();
    Notification notification;

    /**
     * Builds the foreground notification once and caches it, so both startForeground calls in
     * AssistConnection receive the same object. On Android 8.0 and later it first registers a
     * high-importance channel whose id must match the one given to the builder below. Tapping the
     * notification opens MainActivityNew.
     */
    private Notification buildNotification() {

        if (notification != null) {
            return notification;
        }
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "com.liu.memo.channel.id";
            String channelName = "channelName";

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent intent = new Intent(this, MainActivityNew.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        Notification.Builder builder;
        if (SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, "com.liu.memo.channel.id").

                    setContentTitle(getString(R.string.lock_phone_notify_title));
        } else {
            // Below Android 8.0 the builder takes no channel, and the title comes from a different
            // string resource.
            builder = new Notification.Builder(this).setContentTitle(getString(R.string.notify_title));
        }
        notification = builder.setContentText(getString(R.string.notify_content)).

                setWhen(System.currentTimeMillis()).

                setSmallIcon(R.mipmap.ic_launcher).

                setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher)).

                setContentIntent(pendingIntent).

                build();


        return notification;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no binder; the service is driven only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The foreground setup comes first. The wake lock then keeps the CPU running so ticks
        // continue while the screen is off.
        bindAssistService();
        //获取CPU锁
        PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, GoodbyePhoneService.class.getName());
        // Acquired with no timeout, so it is held until onDestroy releases it.
        wakeLock.acquire();
    }

    @Override
    public void onDestroy() {
        if (wakeLock != null) {
            //释放CPU锁
            wakeLock.release();
            wakeLock = null;
        }
        super.onDestroy();
        stopForeground(true);
        // Without clearing the queue, a pending tick could run after destruction and call stopSelf
        // or redraw views of a removed window.
        timerHandler.removeCallbacksAndMessages(null);
        removeOverlay();
    }

    /**
     * Does nothing when no overlay is showing; setting rootLayout to null lets a later startTimer
     * add a fresh overlay.
     */
    private void removeOverlay() {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (windowManager != null && rootLayout != null) {
            windowManager.removeView(rootLayout);
            rootLayout = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The new
        // instance starts with remainingSeconds at -2, so the countdown restarts at
        // defaultDuration rather than resuming; the intent, which may then be null, is not used.
        startTimer();
        return START_STICKY;
    }

    private void showOverlay() {
        // Inflated with no parent because the view becomes the root of its own window, added at
        // the end of this method.
        rootLayout = (RelativeLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_goodbye_phone, null);

        cancelIcon = rootLayout.findViewById(R.id.cancel_iv);
        leftTimeText = rootLayout.findViewById(R.id.left_time_tv);
        cancelEdit = rootLayout.findViewById(R.id.cancel_et);
        cancelLayout = rootLayout.findViewById(R.id.cancel_rl);
        cancelSubmitText = rootLayout.findViewById(R.id.cancel_submit_tv);
        cancelCancelText = rootLayout.findViewById(R.id.cancel_cancel_tv);
        keyErrorText = rootLayout.findViewById(R.id.key_error_tv);
        doubtTimeStopText = rootLayout.findViewById(R.id.doubt_time_stop_tv);
        doubtTimeStopStub = rootLayout.findViewById(R.id.doubt_time_stop_vs);

        doubtTimeStopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ViewStub can be inflated only once, so the result is kept in doubtView and
                // later clicks only show it again.
                if(doubtView == null){
                    doubtView = doubtTimeStopStub.inflate();
                    doubtView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doubtView.setVisibility(View.GONE);
                        }
                    });

                    // Tapping anywhere on the inflated panel outside its frame hides it as well.
                    doubtView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doubtView.setVisibility(View.GONE);
                        }
                    });

                    doubtView.findViewById(R.id.frame_fl).setOnClickListener(null);//拦截内容区域的点击，点击内容不消失

                }
                doubtView.setVisibility(View.VISIBLE);
            }
        });

        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the key panel with an empty field each time, so text from an earlier
                // attempt is never left behind.
                cancelLayout.setVisibility(View.VISIBLE);
                cancelEdit.setText("");
                cancelEdit.requestFocus();
            }
        });

        cancelSubmitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged on every attempt, before the key is checked.
                MobclickAgent.onEvent(GoodbyePhoneService.this, "memo_lock_mid_unlock");
                String keyStr = cancelEdit.getText().toString().trim();
                // Both sides are trimmed and blank input is refused outright. A match calls
                // stopSelf, whose onDestroy removes the overlay and ends the countdown.
                if (!TextUtils.isEmpty(keyStr) && keyStr.equals(getString(R.string.input_key).trim())) {
                    stopSelf();
                } else {
                    showKeyError();
                }
            }
        });

        cancelCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLayout.setVisibility(View.GONE);
            }
        });

        // Android 8.0 and later accept only TYPE_APPLICATION_OVERLAY for an app's overlay window.
        // Both types need the draw-over-other-apps permission; without it, addView throws.
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_FOCUSABLE is left out so the key field can take focus and receive keyboard
        // input.
        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                 WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            flag = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type, flag, PixelFormat.TRANSLUCENT);

        //适配刘海
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            windowLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(rootLayout, windowLayoutParams);

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        // Runs when the app's task is removed from recents. An alarm one second later sends a new
        // start command: if this instance is still alive it keeps the current count, and if the
        // service was recreated it starts a fresh one. ELAPSED_REALTIME does not wake a sleeping
        // device.
        Intent restartServiceIntent = new Intent(getApplicationContext(),
                GoodbyePhoneService.class);
        restartServiceIntent.setPackage(getPackageName());
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1,
                restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePendingIntent);

    }

    /**
     * Bind callback that puts both services in the foreground with the same id and notification,
     * has AssistService stop its own foreground state, and then unbinds.
     */
    private class AssistConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The cast requires AssistService's onBind to return an AssistService.LocalBinder;
            // anything else throws ClassCastException here.
            Service assistService = ((AssistService.LocalBinder) service).getService();
            startForeground(processId, buildNotification());
            assistService.startForeground(processId, buildNotification());
            assistService.stopForeground(true);
            // Unbinding right away and setting the field to null means a later bindAssistService
            // builds a new connection.
            unbindService(assistConnection);
            assistConnection = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    private AssistConnection assistConnection;

    /**
     * Below Android 4.3 the service goes to the foreground at once. Otherwise it does so only when
     * the AssistService bind connects, asynchronously after onCreate returns.
     */
    private void bindAssistService() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(processId, buildNotification());
            return;
        }

        if (assistConnection == null) {
            assistConnection = new AssistConnection();
        }
        bindService(new Intent(this, AssistService.class), assistConnection, BIND_AUTO_CREATE);
    }

    /**
     * Slides the error text in, then fades it out and hides it when the fade ends. Clearing the
     * animation first lets a repeated wrong key restart the sequence from the beginning.
     */
    private void showKeyError() {
        keyErrorText.setVisibility(View.VISIBLE);
        keyErrorText.clearAnimation();
        Animation showAnimation = AnimationUtils.loadAnimation(this, R.anim.show_from_right);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation dismissAnimation = AnimationUtils.loadAnimation(GoodbyePhoneService.this, R.anim.dismiss_to_alpha);
                dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        keyErrorText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                keyErrorText.clearAnimation();
                keyErrorText.startAnimation(dismissAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        keyErrorText.startAnimation(showAnimation);

    }

    /**
     * A value at or below zero means no countdown is under way, so a fresh defaultDuration is
     * loaded; a repeat start command during a countdown keeps the seconds left.
     */
    private void startTimer() {
        if (remainingSeconds <= 0) {
            remainingSeconds = defaultDuration;
        }
        // A later start command keeps the overlay already on screen.
        if (rootLayout == null) showOverlay();

        // Draws the starting time at once instead of leaving the text blank for a second until the
        // first tick.
        updateTimeText();

        // 移除之前的消息，重新开始计时
        timerHandler.removeCallbacksAndMessages(null);
        timerHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Splits the seconds into hours, minutes and seconds for the now_left string. For example,
     * 3725 gives 1 hour, 2 minutes and 5 seconds (3725 / 60 = 62, 62 / 60 = 1, 62 % 60 = 2, 3725 %
     * 60 = 5).
     */
    private void updateTimeText() {
        int hours = remainingSeconds / 60 / 60;
        int minutes = (remainingSeconds / 60) % 60;
        int seconds = remainingSeconds % 60;

        leftTimeText.setText(getString(R.string.now_left, hours, minutes, seconds));
    }
}
