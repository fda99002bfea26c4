/*
 * Lets the user enter a code and, when it matches one built from today's date, stores false under
 * DIGIT_CODE_SHOW_AD through PrefsUtil and closes the screen. Clicking the add icon runs
 * verifyCode. It turns away a flag that is already cleared or blank input, shows a loading dialog
 * and posts message 1 with a 1.5 second delay. The handler then calls checkDigitCode, which
 * dismisses the dialog and compares the trimmed input with computeDigitCode. The copy label puts a
 * string resource on the clipboard.
 */
package com.liu.thingtodo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.liu.thingtodo.util.DateUtil;
import com.liu.thingtodo.util.PrefsUtil;
import com.liu.thingtodo.util.ToastUtil;

public class AdGoneActivity extends AppCompatActivity implements OnClickListener {

	private ImageView backButton, addButton;
	private EditText codeInput;

	private TextView copyButton;
	private TextView longOriginalPrice;
	private TextView yearOriginalPrice;

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity, the
	 * main thread. Any exception from the check, such as a date field that does not parse, is
	 * caught and shown as a toast instead of crashing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					checkDigitCode();
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(getString(R.string.digit_code_exception));
				}
				break;
			}
		}
	};

	public static void start(Context context) {
		Intent intent = new Intent(context, AdGoneActivity.class);
		context.startActivity(intent);
	}

	/**
	 * setFlags replaces the paint's existing flags, which is why anti-aliasing is set again
	 * alongside strike-through on both original-price labels.
	 */
	private void initViewState(Bundle savedInstanceState) {
		codeInput.requestFocus();

		longOriginalPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		yearOriginalPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	/**
	 * Guards run in order. The flag defaults to true, so only a check that already succeeded
	 * returns early here. Blank or whitespace-only input is then refused before any delay starts.
	 */
	private void verifyCode() {
		boolean isShow_ad = PrefsUtil.getInstance().getBoolean("DIGIT_CODE_SHOW_AD", true);
		if (!isShow_ad) {
			ToastUtil.showToast(getString(R.string.already_no_ad));
			return;
		}

		if (codeInput.getText().toString().trim().length() == 0) {
			ToastUtil.showToast(getString(R.string.digit_code_can_not_be_empty));
			return;
		}

		LoadingDialog.getInstance().showLoading(this, getString(R.string.lib_common_submitting), false);
		// Message 1 is handled 1500 ms later by the handler above, which runs checkDigitCode.
		handler.sendEmptyMessageDelayed(1, 1500);
	}

	/**
	 * Runs on the handler after the delay. The dialog is dismissed first so it closes whether or
	 * not the code matches. The expected code is computed now, so it reflects the date when the
	 * check runs, not when the button was tapped.
	 */
	private void checkDigitCode() {
		LoadingDialog.getInstance().dismissLoading();
		if (codeInput.getText().toString().trim().equals(computeDigitCode())) {
			PrefsUtil.getInstance().putBoolean("DIGIT_CODE_SHOW_AD", false);
			ToastUtil.showToast(getString(R.string.no_ad_success));
			finish();
		} else {
			ToastUtil.showToast(getString(R.string.digit_code_error));
		}
	}

	/**
	 * Formats the current date with DateUtil.DEFAULT_PATTERN and splits it on '-', reading indexes
	 * 1, 2 and 3 as month, day and year. The text must therefore have at least four dash-separated
	 * parts with numbers in those places. Otherwise the indexing or parseInt throws, and the
	 * handler shows the exception toast.
	 */
	private String computeDigitCode() {
		String nowDate = DateUtil.formatNow(DateUtil.DEFAULT_PATTERN);
		String[] dateArr = nowDate.split("-");

		String month = dateArr[1];
		String day = dateArr[2];
		String year = dateArr[3];

		// Each field is offset before padding: a day of 5 gives 4, a month of 3 gives 5, and the
		// year field has 3 added.
		int digit0 = Integer.parseInt(day) - 1;
		int digit1 = Integer.parseInt(month) + 2;
		int digit2 = Integer.parseInt(year) + 3;

		// The letters c, f and j separate the three padded numbers, and checkDigitCode compares
		// with equals, so case must match exactly.
		String code = "c" + DateUtil.padTwoDigits(digit0) + "f" + DateUtil.padTwoDigits(digit1) + "j"
				+ DateUtil.padTwoDigits(digit2);
		return code;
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

		backButton = (ImageView) findViewById(R.id.back_iv);
		addButton = (ImageView) findViewById(R.id.add_iv);
		codeInput = (EditText) findViewById(R.id.et);
		copyButton = (TextView) findViewById(R.id.copy_tv);
		longOriginalPrice = (TextView) findViewById(R.id.long_ori_price_tv);
		yearOriginalPrice = (TextView) findViewById(R.id.one_year_ori_price_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.add_iv:
			verifyCode();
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
		setContentView(R.layout.activity_ad_gone);

		// Views must be looked up before initViewState and bindListeners, which dereference these
		// fields.
		findViews();
		initViewState(savedInstanceState);
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending message 1 so the delayed check does not run after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
