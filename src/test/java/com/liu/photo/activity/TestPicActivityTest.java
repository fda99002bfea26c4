/*
 * Tests the image picker and the to-do editor's picture grid against a fake media store that lists
 * four small JPEG files. The picker starts with a count of pictures already chosen, and images are
 * tapped in its grid. The list returned through the done button is then read back. The editor test
 * goes from its grid to the picker, feeds a result in, opens the large viewer and removes a
 * picture by long press. waitForBitmap polls until an ImageView holds a bitmap.
 */
package com.liu.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.liu.phonefreak.R;
import com.liu.thingtodo.activity.NewTodoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestPicActivityTest {
    /**
     * Static so the provider, which Robolectric creates itself, can read the paths written in
     * setup.
     */
    private static final String[] PATHS = new String[4];

    /** The device's media store: four images, newest first. */
    public static class Images extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row per path in PATHS order, filling the single column asked for; the selection
            // and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : PATHS) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void images() throws Exception {
        for (int i = 0; i < PATHS.length; i++) {
            // Each image is a 40 x 30 bitmap saved as a JPEG in the app's cache folder.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            PATHS[i] = file.getPath();
        }
        // Registered under the media store's authority so the activity's media queries reach this
        // provider.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
    }

    private ActivityController<TestPicActivity> picker(int hasSelectedNum) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestPicActivity.class)
                .putExtra("hasSelectedNum", hasSelectedNum);
        return Robolectric.buildActivity(TestPicActivity.class, intent).setup();
    }

    private static void tapImage(Activity picker, int position) {
        GridView grid = picker.findViewById(R.id.photo_gv);
        grid.getChildAt(position).findViewById(R.id.image).performClick();
    }

    private static ArrayList<String> result(Activity picker) {
        picker.findViewById(R.id.photo_done_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getStringArrayListExtra("Result");
    }

    // The images are decoded on other threads, which need real time.
    private static void waitForBitmap(ImageView view) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds, before the final assertion reports the
        // drawable and the width.
        for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(view.getDrawable() + " " + view.getWidth(), view.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void pickedImagesComeBackInTheGridsOrderAndTheGridShowsThem() throws Exception {
        Activity picker = picker(0).get();
        GridView grid = picker.findViewById(R.id.photo_gv);
        assertEquals(4, grid.getAdapter().getCount());
        tapImage(picker, 2);
        tapImage(picker, 0);
        assertEquals("完成(2)", ((TextView) picker.findViewById(R.id.photo_done_tv)).getText().toString());

        waitForBitmap((ImageView) grid.getChildAt(0).findViewById(R.id.image));
        // Picked as 2 then 0 but returned as 0 then 2, so the result follows the grid's order, not
        // the tap order.
        assertEquals(Arrays.asList(PATHS[0], PATHS[2]), result(picker));
    }

    @Test
    public void pickingPastThreeInAllIsRefusedWithTheToast() {
        // Two already chosen leaves room for one: the first tap is accepted and the second is
        // refused with a toast.
        Activity picker = picker(2).get();
        tapImage(picker, 0);
        tapImage(picker, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("最多选择3张图片", ShadowToast.getTextOfLatestToast());
        // A picked image can still be dropped, and another taken in its place.
        tapImage(picker, 0);
        tapImage(picker, 3);
        // Only image 3 remains: image 0 was unpicked and image 1 was never taken.
        assertEquals(Arrays.asList(PATHS[3]), result(picker));
    }

    @Test
    public void theEditorShowsPickedPicturesLargeAndALongPressRemovesOne() throws Exception {
        NewTodoActivity editor = Robolectric.buildActivity(NewTodoActivity.class).setup().get();
        GridView pics = editor.findViewById(R.id.pic_gv);
        // With no pictures yet, position 0 opens the picker with a count of 0.
        pics.performItemClick(pics.getChildAt(0), 0, 0);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(TestPicActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(0, pick.getIntExtra("hasSelectedNum", -1));

        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("Result", new ArrayList<>(Arrays.asList(PATHS[0], PATHS[1]))));
        shadowOf(Looper.getMainLooper()).idle();
        // Two pictures plus one more cell; positions 0 and 1 now open the viewer rather than the
        // picker.
        assertEquals(3, pics.getAdapter().getCount());

        pics.performItemClick(pics.getChildAt(1), 1, 1);
        Intent view = shadowOf(editor).getNextStartedActivity();
        assertEquals(SeeBigPicListActivity.class.getName(), view.getComponent().getClassName());
        // The viewer is started from the captured intent: tapping position 1 opens it on page 1,
        // shown as "2/2".
        Activity viewer = Robolectric.buildActivity(SeeBigPicListActivity.class, view).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.photo_vp)).getCurrentItem());
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.photo_index_tv)).getText().toString());
        ViewPager pager = viewer.findViewById(R.id.photo_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            waitForBitmap((ImageView) pager.getChildAt(i));
        }

        // Calls the long-click listener directly for position 0, removing the first picture, so
        // the grid drops to one picture plus the extra cell.
        pics.getOnItemLongClickListener().onItemLongClick(pics, pics.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pics.getAdapter().getCount());
        // The remaining picture, now at position 0, opens the viewer with a path list holding only
        // the second path.
        pics.performItemClick(pics.getChildAt(0), 0, 0);
        assertEquals(Arrays.asList(PATHS[1]),
                shadowOf(editor).getNextStartedActivity().getStringArrayListExtra("PathList"));
    }
}
