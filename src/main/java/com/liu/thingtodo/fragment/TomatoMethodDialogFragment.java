/*
 * Fills BaseDialogFragment's hooks with a layout and a close button, then widens the window once
 * the dialog is shown. Subclasses such as AppStartManagerDialogFragment change only getLayoutId
 * and keep the close behaviour, so each of their layouts must also contain close_iv.
 */
package com.liu.thingtodo.fragment;

import android.view.View;
import android.view.WindowManager;

import com.liu.phonefreak.R;
import com.liu.thingtodo.base.BaseDialogFragment;

/**
 * 番茄工作法说明弹框
 */
public class TomatoMethodDialogFragment extends BaseDialogFragment {

    public static TomatoMethodDialogFragment newInstance() {
        return new TomatoMethodDialogFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_tomato_method;
    }

    @Override
    public void initView(View v) {
        // Any layout returned by getLayoutId needs a close_iv view, because this lookup expects
        // one.
        v.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onStart() {
        // Runs after super.onStart, when the dialog and its window exist, so the size set here
        // replaces the default.
        super.onStart();
        // 弹框铺满屏幕宽度，高度随内容
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
