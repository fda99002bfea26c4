package com.liu.thingtodo.fragment;

import com.liu.phonefreak.R;

/**
 * 自启动设置指引弹框：说明如何允许应用自启动，让锁机和番茄钟服务不被系统清理。
 * The same closable full-width dialog as the pomodoro method's, with its own text.
 */
public class AppStartManagerDialogFragment extends TomatoMethodDialogFragment {

    public static AppStartManagerDialogFragment newInstance() {
        return new AppStartManagerDialogFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_app_start_manager;
    }
}
