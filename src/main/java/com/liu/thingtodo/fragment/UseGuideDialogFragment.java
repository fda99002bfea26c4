/*
 * Shows the use guide as a dialog that either of its two buttons closes, storing
 * USE_GUIDE_AUTO_SHOW as false when it is dismissed. Each time it starts, its window is restyled
 * as a centred panel with a transparent background, full screen width, a height that wraps its
 * content, and a custom animation.
 */
package com.liu.thingtodo.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.phonefreak.R;
import com.liu.thingtodo.base.BaseDialogFragment;
import com.liu.thingtodo.util.PrefsUtil;

/**
 * 使用指南弹框
 */
public class UseGuideDialogFragment extends BaseDialogFragment{

    private ImageView closeIv;
    private TextView knowTv;

    public static UseGuideDialogFragment newInstance(){
        return new UseGuideDialogFragment();
    }

    @Override
    public void initView(View v) {
        closeIv = v.findViewById(R.id.close_iv);
        knowTv = v.findViewById(R.id.i_have_know_tv);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        knowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Set once for both buttons, so whichever of them closes the dialog, the auto-show flag is
        // cleared.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PrefsUtil.getInstance().putBoolean("USE_GUIDE_AUTO_SHOW", false);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fragment_use_guide;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog's window exists by then, and the dialog's default
        // attributes are overridden each time it starts.
        Window window = getDialog().getWindow();
        // A transparent background lets the layout's own background show without the default
        // dialog frame around it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // MATCH_PARENT width makes the dialog span the screen instead of the narrower default
        // dialog width, while WRAP_CONTENT keeps its height to the content.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.dialog_fragment_anim;
        window.setAttributes(params);
    }
}
