package com.liu.thingtodo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.liu.phonefreak.R;
import com.liu.thingtodo.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


@RunWith(RobolectricTestRunner.class)
public class ChangeSkinActivityTest {

    /**
     * Reads which drawable resource the view's current background was created from, so it can be
     * compared with R.drawable ids.
     */
    private int backgroundRes(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aSkinChosenInSettingsReachesTheTodoList() {
        // The permissions are granted on the application before the main screen is built, so they
        // are already held when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrefsUtil.getInstance().putBoolean("HAVE_SHOWED_PRIVATE_POLICY", true);
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.bg_pile00, backgroundRes(main, R.id.todo_lv));
        main.findViewById(R.id.setting_ll).performClick();
        main.findViewById(R.id.change_skin_ll).performClick();
        ShadowActivity.IntentForResult toChangeSkin = shadowOf(main).getNextStartedActivityForResult();
        // Request code 0 is kept so that the same intent can carry the result back to the main
        // screen at the end.
        assertEquals(0, toChangeSkin.requestCode);

        ChangeSkinActivity changeSkin = Robolectric.buildActivity(ChangeSkinActivity.class, toChangeSkin.intent).setup().get();
        assertEquals(R.drawable.bg_pile0, backgroundRes(changeSkin, R.id.ur_im_rl));
        changeSkin.findViewById(R.id.single_list_change_tv).performClick();
        ShadowActivity.IntentForResult request = shadowOf(changeSkin).getNextStartedActivityForResult();
        assertEquals(SkinListActivity.class.getName(), request.intent.getComponent().getClassName());

        SkinListActivity skinList = Robolectric.buildActivity(SkinListActivity.class, request.intent).setup().get();
        ListView list = skinList.findViewById(R.id.res_lv);
        // The picker lists nine skins, and the seventh one, at position 6, is chosen.
        assertEquals(9, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
        assertEquals(Activity.RESULT_OK, shadowOf(skinList).getResultCode());
        Intent result = shadowOf(skinList).getResultIntent();
        assertEquals(6, result.getIntExtra("KEY_SELECT_RES_INDEX", -1));

        // Handing the picker's result back stores index 6 under the single-list key and shows
        // bg_pile5. In the next test, index 8 shows bg_pile7, so in both cases the index is one
        // above the pile number.
        shadowOf(changeSkin).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(6, PrefsUtil.getInstance().getInt("BG_RES_INDEX_SINGLE_LIST", 0));
        assertEquals(R.drawable.bg_pile5, backgroundRes(changeSkin, R.id.single_list_rl));
        // Only the single-list key changes; the calendar key still reads its default of 0.
        assertEquals(0, PrefsUtil.getInstance().getInt("BG_RES_INDEX_CALENDAR", 0));

        changeSkin.findViewById(R.id.back_iv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(changeSkin).getResultCode());
        shadowOf(main).receiveResult(toChangeSkin.intent, shadowOf(changeSkin).getResultCode(), shadowOf(changeSkin).getResultIntent());
        assertEquals(R.drawable.bg_pile5, backgroundRes(main, R.id.todo_lv));
    }

    @Test
    public void leavingTheSkinListKeepsTheSkin() {
        PrefsUtil.getInstance().putInt("BG_RES_INDEX_SINGLE_LIST", 8);
        ChangeSkinActivity changeSkin = Robolectric.buildActivity(ChangeSkinActivity.class).setup().get();
        assertEquals(R.drawable.bg_pile7, backgroundRes(changeSkin, R.id.single_list_rl));
        changeSkin.findViewById(R.id.single_list_change_tv).performClick();
        ShadowActivity.IntentForResult request = shadowOf(changeSkin).getNextStartedActivityForResult();

        SkinListActivity skinList = Robolectric.buildActivity(SkinListActivity.class, request.intent).setup().get();
        // Back leaves without choosing. Whatever result code and intent the picker set are passed
        // on unchanged, and the stored index stays 8.
        skinList.findViewById(R.id.back_iv).performClick();
        shadowOf(changeSkin).receiveResult(request.intent, shadowOf(skinList).getResultCode(), shadowOf(skinList).getResultIntent());

        assertEquals(8, PrefsUtil.getInstance().getInt("BG_RES_INDEX_SINGLE_LIST", 0));
        assertEquals(R.drawable.bg_pile7, backgroundRes(changeSkin, R.id.single_list_rl));
    }
}
