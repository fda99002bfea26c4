/*
 * Lets the user pick a phone lock length of two hours, one hour or half an hour, stores it under
 * LOCK_PHONE_TIME, and after a confirmation dialog starts GoodbyePhoneService. On Android 6.0 and
 * later, the lock button first requires the permission to draw over other apps. Without it, a
 * dialog sends the user to the system overlay settings with request code 1, and on return the
 * permission is checked again. Each time initData runs, a policy dialog appears until the user
 * taps the agree button. Reading the policy opens PrivacyPolicyActivity with request code 2, which
 * brings the dialog back when the user returns, and declining finishes the host activity.
 */
package com.liu.thingtodo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.liu.phonefreak.R;
import com.liu.thingtodo.activity.GoodbyePhoneService;
import com.liu.thingtodo.activity.PrivacyPolicyActivity;
import com.liu.thingtodo.base.BaseFragment;
import com.liu.thingtodo.util.ClipboardUtil;
import com.liu.thingtodo.util.MonthlyCounter;
import com.liu.thingtodo.util.PrefsUtil;
import com.liu.thingtodo.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class GoodbyePhoneFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Lock length in hours. It holds 1 until initData loads the stored value, and setLockHours
     * changes it to 2, 1 or 0.5. startLockService converts it to seconds.
     */
    private float lockHours = 1;
    /**
     * Kept so that a second tap on lock while the permission dialog is still showing does not open
     * another one.
     */
    private AlertDialog permissionDialog = null;

    private TextView twoHourTv;
    private TextView oneHourTv;
    private TextView halfHourTv;
    private TextView lockTv;
    private TextView startSetTv;

    /**
     * Gives all three option views the color_00000000 background. onClick calls this before
     * setLockHours, so only the newly chosen option ends up highlighted.
     */
    private void resetTimeOptionColors() {
        twoHourTv.setBackgroundColor(getResources().getColor(R.color.color_00000000));
        oneHourTv.setBackgroundColor(getResources().getColor(R.color.color_00000000));
        halfHourTv.setBackgroundColor(getResources().getColor(R.color.color_00000000));
    }

    /**
     * Uses request code 2, so onActivityResult shows the policy dialog again when the user comes
     * back.
     */
    private void openPrivacyPolicy() {
        Intent intent = new Intent(getContext(), PrivacyPolicyActivity.class);
        startActivityForResult(intent, 2);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_goodbye_phone;
    }

    @Override
    public void initView(View rootView) {
        twoHourTv = rootView.findViewById(R.id.two_hour_tv);
        oneHourTv = rootView.findViewById(R.id.one_hour_tv);
        halfHourTv = rootView.findViewById(R.id.half_hour_tv);
        lockTv = rootView.findViewById(R.id.lock_tv);
        startSetTv = rootView.findViewById(R.id.start_set_tv);
    }

    @Override
    public void initListener() {
        startSetTv.setOnClickListener(this);
        twoHourTv.setOnClickListener(this);
        oneHourTv.setOnClickListener(this);
        halfHourTv.setOnClickListener(this);
        lockTv.setOnClickListener(this);
    }

    public static GoodbyePhoneFragment newInstance() {
        return new GoodbyePhoneFragment();
    }

    @Override
    public void initData() {
        lockHours = PrefsUtil.getInstance().getFloat("LOCK_PHONE_TIME", 1);
        updateSelectedOption();
        getFragmentManager();
        // Shown on each initData until the agree button has stored HAVE_SHOWED_PRIVATE_POLICY as
        // true.
        showPrivacyPolicyDialog();
    }

    /**
     * Exact float comparison works here because setLockHours only stores 2, 1 or 0.5, and each is
     * exact in binary. Any other stored value leaves every option unhighlighted and shows the
     * lock_time_e toast.
     */
    private void updateSelectedOption() {
        // Update the selected option
        if (lockHours == 2) {
            twoHourTv.setBackgroundResource(R.drawable.bg_goodbye_phone_character);
        } else if (lockHours == 1) {
            oneHourTv.setBackgroundResource(R.drawable.bg_goodbye_phone_character);
        } else if (lockHours == 0.5) {
            halfHourTv.setBackgroundResource(R.drawable.bg_goodbye_phone_character);
        } else {
            ToastUtil.showToast(getContext().getString(R.string.lock_time_e));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read. For request 1 the permission is checked again with
        // canDrawOverlays, and below Android 6.0 this case does nothing.
        switch (requestCode) {
            case 1: // 开启[显示在其他应用的上层]
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(getContext())) {
                        ToastUtil.showToast(getString(R.string.right_not_open));
                    } else {
                        showOverlayGrantedDialog();
                    }
                }
                break;
            case 2:
                // Returning from the policy screen shows the dialog again, unless agree was tapped
                // earlier.
                showPrivacyPolicyDialog();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // On Android 6.0 and later, the lock confirmation is reached only once overlay permission
        // is granted; otherwise the permission dialog is shown and the method returns.
        if (viewId == R.id.lock_tv) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(getContext())) {
                    showOverlayPermissionDialog();
                    return;
                }
            }
            showLockConfirmDialog();
        } else if (v.getId() == R.id.start_set_tv) {
            showAppStartManager();
        } else if (viewId == R.id.two_hour_tv) {
            resetTimeOptionColors();
            // Each option clears the three highlights, then stores and highlights its own value.
            setLockHours(2);
        } else if (viewId == R.id.one_hour_tv) {
            resetTimeOptionColors();
            setLockHours(1);
        } else if (viewId == R.id.half_hour_tv) {
            resetTimeOptionColors();
            setLockHours(0.5f);
        }
    }

    /**
     * Persists the value at once, so it is restored by the next initData.
     */
    private void setLockHours(float hours) {
        lockHours = hours;
        PrefsUtil.getInstance().putFloat("LOCK_PHONE_TIME", lockHours);
        updateSelectedOption();
    }

    private void showAppStartManager() {
        AppStartManagerDialogFragment.newInstance().show(getFragmentManager(), "AppStartManagerDialogFragment");
    }

    private void showOverlayPermissionDialog() {
        // Returns if this dialog is already on screen.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        permissionDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.need_right)
                .setMessage(R.string.good_bye_open_right_intro)
                .setPositiveButton(R.string.goto_open_right, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system overlay permission screen for this app's package; the
                        // result comes back to onActivityResult as request 1.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()));
                        startActivityForResult(intent, 1);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.now_no_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ToastUtil.showToast(getString(R.string.right_not_open));
                    }
                })
                .create();

        permissionDialog.setCanceledOnTouchOutside(true);
        permissionDialog.show();
    }

    /**
     * Shown after returning from the settings screen with overlay permission now granted.
     */
    private void showOverlayGrantedDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.right_have_open_for_goodbye_phone)
                .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showPrivacyPolicyDialog() {
        // Only the agree button sets this flag; reading the policy or declining leaves it false.
        if (PrefsUtil.getInstance().getBoolean("HAVE_SHOWED_PRIVATE_POLICY", false)) {
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.conceal_policy_read_first)
                .setMessage(R.string.conceal_policy_detail)
                .setPositiveButton(R.string.conceal_policy_read, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reading does not set the flag; the dialog comes back through request
                        // code 2 once the policy screen returns.
                        openPrivacyPolicy();
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.policy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsUtil.getInstance().putBoolean("HAVE_SHOWED_PRIVATE_POLICY", true);
                        dialog.cancel();
                    }
                })
                .setNeutralButton(R.string.policy_not_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Declining shows the only_agree_use toast and finishes the host activity.
                        app.util.ToastUtil.showShortToast(getContext(), getString(R.string.only_agree_use));
                        getActivity().finish();
                    }
                })
                .create();

        // Tapping outside and the back key do nothing, so the user must press one of the three
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showLockConfirmDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.lock_sure)
                .setMessage(R.string.lock_sure_detail_intro)
                .setPositiveButton(R.string.sure_lock, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Order on confirm: the clipboard is cleared, the lock service is started,
                        // and then the monthly lock counters are updated.
                        ClipboardUtil.clearClipboard();
                        startLockService();
                        MonthlyCounter.updateMonthlyCounter("LOCK_PHONE_CUR_MONTH", "LOCK_PHONE_LAST_MONTH_TIMES", "LOCK_PHONE_THIS_MONTH_TIMES");
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void startLockService() {
        MobclickAgent.onEvent(getContext(), "memo_start_lock");
        Intent intent = new Intent(getContext(), GoodbyePhoneService.class);
        // Converts hours to seconds before the service starts: 0.5 gives 1800, 1 gives 3600 and 2
        // gives 7200. The value goes into a static field of the service, not into the intent.
        GoodbyePhoneService.defaultDuration = (int) (lockHours * 60 * 60);
        // The service is started only while the fragment still has a context.
        if (getContext() != null) {
            getContext().startService(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
