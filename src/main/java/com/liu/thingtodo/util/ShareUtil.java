/*
 * Shares a bundled picture with a fixed external app's timeline screen. On first use the picture
 * is copied from the app's assets into the external files directory, then passed to the target as
 * a stream URI together with a text extra. The safe variant turns any failure, such as the target
 * app being absent, into a toast.
 */
package com.liu.thingtodo.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.liu.phonefreak.R;
import com.liu.thingtodo.data.StorageUtils;

import app.util.FileUtil;

import java.io.File;

public class ShareUtil {
    public static void shareToMoments(Context context){
        Intent intent = new Intent();
        ComponentName cp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(cp);
        intent.setAction("android.intent.action.SEND");
        // NEW_TASK lets the share screen start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("image/*");

        String defaultPicDir = StorageUtils.getExternalFilesPath(context) + "/Phonefreak/DefaultPics";
        File dirFile = new File(defaultPicDir);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }

        File picFile = new File(StorageUtils.getExternalFilesPath(context) + "/Phonefreak/DefaultPics/ad.jpg");
        if(!picFile.exists()){
            try {
                FileUtil.copyAssetToFile(context, "ad.jpg", defaultPicDir + "/ad.jpg");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context.getString(R.string.pic_init_error));
                return;
            }
        }

        // Checked again so the intent is only sent once the file is known to exist after the copy
        // attempt.
        if(!picFile.exists()){
            ToastUtil.showToast(context.getString(R.string.pic_init_error));
            return;
        }

        Uri uri = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(context, context.getString(R.string.provider_full_name), picFile);
        }else{
            uri = Uri.fromFile(picFile);
        }

        intent.putExtra(Intent.EXTRA_STREAM,uri);
        intent.putExtra("Kdescription", context.getString(R.string.share_txt));
        context.startActivity(intent);
    }

    public static void shareToMomentsSafely(Context context){
        try{
            shareToMoments(context);
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.showToast(context.getString(R.string.cur_phone_sys_no_sopport));
        }
    }
}
