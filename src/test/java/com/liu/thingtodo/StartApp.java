/*
 * Drives the app under Robolectric as a command-line tool rather than as a test. main runs the
 * single test through JUnit and turns its outcome into an exit code. The test builds the activity
 * named by the start.activity property, lets three seconds of simulated main-looper time pass,
 * then builds whatever explicit activity that one started, repeating until one starts none. The
 * last activity's decor view is drawn into a bitmap, with any still-showing dialog centred over
 * it, and written as PNG to the start.out path.
 */
package com.liu.thingtodo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command: launches an activity of the manifest (-Dstart.activity, the launcher's by
 * default) under Robolectric, follows the activities it starts while the main looper runs, and
 * writes a PNG of the screen that results (with a showing dialog on top) to -Dstart.out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        // Each failure's stack trace goes to stderr, and the process exits with 1 on any failure
        // and 0 otherwise.
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The host's MediaPlayer plays only sources it has media info for: the app's sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        Intent intent = new Intent().setClassName("com.liu.phonefreak", System.getProperty("start.activity"));
        Activity activity = null;
        while (intent != null) {
            // Each hop builds a fresh activity from the intent's class name; a class that is not
            // an Activity fails in asSubclass with ClassCastException.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Three simulated seconds let delayed posts, such as a splash timer, run, so the next
            // screen has been started before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, such as implicit views, cannot be built and are
            // skipped. The loop ends when no explicit intent is left, which leaves activity as the
            // last screen reached.
            while (intent != null && intent.getComponent() == null) {
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Centres the dialog: a 720 px wide decor and a 600 px wide dialog give an x offset of
            // (720 - 600) / 2 = 60.
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        String out = System.getProperty("start.out");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen of " + activity.getClass().getName() + " written to " + out);
    }
}
