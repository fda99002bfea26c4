/*
 * Collects feedback text. After a 1.5 second loading dialog, it shows a submitted toast and
 * closes. The add icon runs submitFeedback, which posts message 1 to the handler. onDestroy clears
 * that message so the handler does not act on a finished activity. The copy label copies a string
 * resource to the clipboard.
 */
package com.liu.thingtodo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ActivityStyler;
import app.util.LoadingDialog;

import com.liu.phonefreak.R;
import com.liu.thingtodo.util.ClipboardUtil;
import com.liu.thingtodo.util.ToastUtil;

public class FeedbackActivity extends AppCompatActivity implements OnClickListener {

	private ImageView backButton, addButton;
	private EditText contentInput;

	private TextView copyButton;

	/**
	 * Bound to the main thread where the activity is built. Message 1 is the only one handled: it
	 * dismisses the dialog, toasts and finishes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				LoadingDialog.getInstance().dismissLoading();
				ToastUtil.showToast(getString(R.string.have_submit));
				finish();
				break;
			}
		}
	};

	public static void start(Context context) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		context.startActivity(intent);
	}

	private void initFocus(Bundle savedInstanceState) {
		contentInput.requestFocus();
	}

	private void submitFeedback() {
		// Whitespace-only text counts as empty and stops here, before the dialog is shown.
		if (contentInput.getText().toString().trim().length() == 0) {
			ToastUtil.showToast(getString(R.string.content_can_not_be_empty));
			return;
		}

		LoadingDialog.getInstance().showLoading(this, getString(R.string.lib_common_submitting), false);
		handler.sendEmptyMessageDelayed(1, 1500);
	}

	/**
	 * 事件绑定
	 */
	private void bindListeners() {
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
	}

	public void findViews() {

		backButton = findViewById(R.id.back_iv);
		addButton = findViewById(R.id.add_iv);
		contentInput = findViewById(R.id.et);
		copyButton = findViewById(R.id.copy_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.add_iv:
			submitFeedback();
			break;
		case R.id.copy_tv:
			ClipboardUtil.copyToClipboard(getString(R.string.we_chat_num));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityStyler.apply(this);
		setContentView(R.layout.activity_feed_back);

		findViews();
		// Runs after findViews so contentInput is set before it is given focus.
		initFocus(savedInstanceState);
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
