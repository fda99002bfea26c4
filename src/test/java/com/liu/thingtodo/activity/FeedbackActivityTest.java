/*
 * Drives the feedback screen and the ad-removal code screen through their button clicks. Outcomes
 * are read from the latest toast and the latest dialog that Robolectric records. Submission is
 * asynchronous: a loading dialog shows at once, and the outcome appears only after 1500 ms of
 * simulated main-looper time.
 */
package com.liu.thingtodo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.liu.phonefreak.R;
import com.liu.thingtodo.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackRefusesEmptyTextAndSubmitsWithTheLoadingDialog() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et)).setText("   ");
        // Whitespace-only text counts as empty: it produces a toast, and no loading dialog is ever
        // created.
        activity.findViewById(R.id.add_iv).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) activity.findViewById(R.id.et)).setText("希望增加白噪音");
        activity.findViewById(R.id.add_iv).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("正在提交…", ((TextView) loading.findViewById(R.id.id_loading_msg)).getText().toString());
        // Until the delay passes, the screen stays open behind the dialog.
        assertFalse(activity.isFinishing());

        // After 1.5 simulated seconds the dialog is gone, the thanks toast shows and the screen
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(loading.isShowing());
        assertEquals("已提交，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void copyPutsTheWeChatIdOnTheClipboard() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.copy_tv).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is compared against the string resource itself rather than against a
        // literal copy of it.
        assertEquals(activity.getString(R.string.we_chat_num), clipboard.getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAdsCodeRefusesEmptyAndWrongCodes() {
        AdGoneActivity activity = Robolectric.buildActivity(AdGoneActivity.class).setup().get();
        // Submitting with the field untouched is refused with a toast.
        activity.findViewById(R.id.add_iv).performClick();
        assertEquals("数字码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et)).setText("c00f00j00");
        activity.findViewById(R.id.add_iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("数字码错误", ShadowToast.getTextOfLatestToast());
        // The preference is read with a default of true, so a wrong code leaves it at that
        // default, and the screen stays open for another try.
        assertTrue(PrefsUtil.getInstance().getBoolean("DIGIT_CODE_SHOW_AD", true));
        assertFalse(activity.isFinishing());
    }
}
