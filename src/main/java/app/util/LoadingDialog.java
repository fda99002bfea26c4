/*
 * Keeps one shared instance that owns at most one loading Dialog at a time. showLoading builds the
 * dialog on the first call, or after a dismiss or cancel, and otherwise reuses it. Either way it
 * restarts the icon animation, sets the message and shows the dialog. dismissLoading and a
 * back-press cancel both clear the field, so the next call builds a fresh dialog from the context
 * passed then.
 */
package app.util;

import com.liu.phonefreak.R;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingDialog {

    private static LoadingDialog instance;

    /**
     * Checks for null twice and takes the lock only while no instance exists yet, so calls after
     * the first skip synchronization.
     */
    public static LoadingDialog getInstance() {
        if (instance == null) {
            synchronized (LoadingDialog.class) {
                if (instance == null) {
                    instance = new LoadingDialog();
                }
            }
        }
        return instance;
    }

    private Dialog loadingDialog;
    private ImageView loadingIcon;
    private TextView loadingMessage;

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * While a dialog exists, a later call reuses it and the new context is not used to build
     * anything; only the icon animation is loaded from it.
     */
    public void showLoading(Context context, String message, boolean cancelable) {
        if (loadingDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.layout_dialog_loading, null);
            LinearLayout layout = v.findViewById(R.id.id_loading_view);
            loadingIcon = v.findViewById(R.id.id_loading_icon);
            loadingMessage = v.findViewById(R.id.id_loading_msg);
            loadingDialog = new Dialog(context, R.style.loading_dialog);
            // Back cancels without dismissLoading, so a cancel drops the field as well.
            loadingDialog.setOnCancelListener(dialog -> loadingDialog = null);
            loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }

        // clearAnimation stops any animation left from an earlier call, so a reused dialog starts
        // the freshly loaded animation from its beginning.
        loadingIcon.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_load_animation);
        loadingIcon.startAnimation(animation);

        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingMessage.setText(message);
        loadingDialog.show();
    }

    public void showLoading(Context context, boolean cancelable) {
        showLoading(context, context.getString(R.string.initing), cancelable);
    }
}
