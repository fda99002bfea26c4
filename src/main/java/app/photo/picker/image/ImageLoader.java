package app.photo.picker.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes grid-sized bitmaps off the main thread and hands each to its callback on the main thread,
 * with the original path as results[0].
 */
public class ImageLoader {
    private static final int SIZE = 240;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onImageLoaded(ImageView iv, Bitmap bitmap, Object... results);
    }

    public void loadImage(final ImageView iv, final String thumbnailPath, final String path,
                          final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (thumbnailPath != null) {
                    bitmap = decodeFile(thumbnailPath, null);
                }
                if (bitmap == null) {
                    bitmap = decode(path);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(iv, result, path);
                    }
                });
            }
        });
    }

    // Reads the size first, then decodes at the largest power-of-two step still at least SIZE wide.
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= SIZE && options.outHeight / (sample * 2) >= SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decodeFile(path, options);
    }

    // Reads the file through a stream of its own; null when it cannot be read.
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
