package com.liu.thingtodo.fragment;

import android.view.View;
import android.view.WindowManager;

import com.liu.phonefreak.R;
import com.liu.thingtodo.base.BaseDialogFragment;

/**
 * 自启动设置指引弹框：说明如何允许应用自启动，让锁机和番茄钟服务不被系统清理
 */
public class AppStartManagerDialogFragment extends BaseDialogFragment {

    public static AppStartManagerDialogFragment newInstance() {
        return new AppStartManagerDialogFragment();
    }

    @Override
    public int getLayoutId2() {
        return R.layout.dialog_app_start_manager;
    }

    @Override
    public void initView(View v) {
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
        super.onStart();
        // 弹框铺满屏幕宽度，高度随内容
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
