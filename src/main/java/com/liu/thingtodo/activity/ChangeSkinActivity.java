/*
 * Lets the user pick a background for each of six layouts and keeps each choice in PrefsUtil as an
 * index into BACKGROUNDS. Tapping a change label records in selectedIndex which layout is being
 * edited, then opens SkinListActivity with request code 0. When that returns RESULT_OK, the index
 * it sends back is applied to that layout and saved. On create, the saved indexes are read back to
 * paint all six layouts. Leaving through the back key, the back icon or the add icon reports
 * RESULT_OK to the caller.
 */
package com.liu.thingtodo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.liu.phonefreak.R;
import com.liu.thingtodo.util.PrefsUtil;

public class ChangeSkinActivity extends AppCompatActivity implements OnClickListener {

	/**
	 * Backgrounds are addressed by position. Both saved preference values and the index returned
	 * from SkinListActivity are positions in this array, so reordering it changes what every
	 * stored choice shows.
	 */
	public final static int BACKGROUNDS[] = { R.drawable.bg_pile00, R.drawable.bg_pile0, R.drawable.bg_pile1,
			R.drawable.bg_pile2, R.drawable.bg_pile3, R.drawable.bg_pile4, R.drawable.bg_pile5, R.drawable.bg_pile6,
			R.drawable.bg_pile7, };

	private RelativeLayout singleListLayout;
	private RelativeLayout urImLayout;
	private RelativeLayout urLayout;
	private RelativeLayout imLayout;
	private RelativeLayout commonLayout;
	private RelativeLayout calendarLayout;
	private ImageView backButton, addButton;
	private TextView singleListChangeText;
	private TextView urImChangeText;
	private TextView urChangeText;
	private TextView imChangeText;
	private TextView commonChangeText;
	private TextView calendarChangeText;

	private void bindClicks() {
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		singleListChangeText.setOnClickListener(this);
		urImChangeText.setOnClickListener(this);
		urChangeText.setOnClickListener(this);
		imChangeText.setOnClickListener(this);
		commonChangeText.setOnClickListener(this);
		calendarChangeText.setOnClickListener(this);
	}

	/**
	 * Which layout the next skin result applies to. The value -1 means none has been chosen, and
	 * saveSkin then matches no case and changes nothing.
	 */
	private int selectedIndex = -1;

	/**
	 * resourceIndex is used as an array index before the switch, so it must be within 0 to 8 for
	 * the nine entries, even when selectedIndex matches no case. Each case paints one layout and
	 * stores the index under that layout's own key.
	 */
	private void saveSkin(int resourceIndex) {
		int resourceId = BACKGROUNDS[resourceIndex];
		switch (selectedIndex) {
		case 0:
			singleListLayout.setBackgroundResource(resourceId);
			PrefsUtil.getInstance().putInt("BG_RES_INDEX_SINGLE_LIST", resourceIndex);
			break;
		case 1:
			urImLayout.setBackgroundResource(resourceId);
			PrefsUtil.getInstance().putInt("BG_RES_INDEX_UR_IM", resourceIndex);
			break;
		case 2:
			urLayout.setBackgroundResource(resourceId);
			PrefsUtil.getInstance().putInt("BG_RES_INDEX_UR", resourceIndex);
			break;
		case 3:
			imLayout.setBackgroundResource(resourceId);
			PrefsUtil.getInstance().putInt("BG_RES_INDEX_IM", resourceIndex);
			break;
		case 4:
			commonLayout.setBackgroundResource(resourceId);
			PrefsUtil.getInstance().putInt("BG_RES_INDEX_COMMON", resourceIndex);
			break;
		case 5:
			calendarLayout.setBackgroundResource(resourceId);
			PrefsUtil.getInstance().putInt("BG_RES_INDEX_CALENDAR", resourceIndex);
			break;
		}

	}

	/**
	 * When nothing is saved, each layout falls back to its own default index: 0, 1, 2, 3, 4, and 0
	 * again for calendar. On first launch, calendar therefore shows the same background as the
	 * single list. The keys must match those written in saveSkin.
	 */
	private void applySavedSkins() {

		singleListLayout.setBackgroundResource(
				BACKGROUNDS[PrefsUtil.getInstance().getInt("BG_RES_INDEX_SINGLE_LIST", 0)]);

		urImLayout.setBackgroundResource(
				BACKGROUNDS[PrefsUtil.getInstance().getInt("BG_RES_INDEX_UR_IM", 1)]);

		urLayout.setBackgroundResource(BACKGROUNDS[PrefsUtil.getInstance().getInt("BG_RES_INDEX_UR", 2)]);

		imLayout.setBackgroundResource(BACKGROUNDS[PrefsUtil.getInstance().getInt("BG_RES_INDEX_IM", 3)]);

		commonLayout.setBackgroundResource(
				BACKGROUNDS[PrefsUtil.getInstance().getInt("BG_RES_INDEX_COMMON", 4)]);

		calendarLayout.setBackgroundResource(
				BACKGROUNDS[PrefsUtil.getInstance().getInt("BG_RES_INDEX_CALENDAR", 0)]);
	}

	/**
	 * Applies status bar styling by API level. It clears the translucent flag from KitKat, paints
	 * the bar with title_bar_bg from Lollipop, and asks for dark status-bar icons from
	 * Marshmallow. It is called before setContentView.
	 */
	private void setStatusBarTransparent() {
		/**
		 * 沉浸式状态栏
		 */
		Window window = getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.title_bar_bg));
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	private void loadSkins() {

		applySavedSkins();
	}

	/**
	 * Request code 0 is the one onActivityResult handles. selectedIndex must be set before this
	 * call so the result lands on the right layout.
	 */
	private void openSkinList() {
		startActivityForResult(new Intent(this, SkinListActivity.class), 0);
	}

	public void findViews() {

		backButton = findViewById(R.id.back_iv);
		addButton = findViewById(R.id.add_iv);

		singleListLayout = findViewById(R.id.single_list_rl);
		calendarLayout = findViewById(R.id.calendar_rl);
		urImLayout = findViewById(R.id.ur_im_rl);
		urLayout = findViewById(R.id.ur_rl);
		imLayout = findViewById(R.id.im_rl);
		commonLayout = findViewById(R.id.common_rl);

		singleListChangeText = findViewById(R.id.single_list_change_tv);
		calendarChangeText = findViewById(R.id.calendar_change_tv);
		urImChangeText = findViewById(R.id.ur_im_change_tv);
		urChangeText = findViewById(R.id.ur_change_tv);
		imChangeText = findViewById(R.id.im_change_tv);
		commonChangeText = findViewById(R.id.common_change_tv);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves the layouts and saved values unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 0:
			// If the extra is missing, index 0, the first background, is used.
			int selectResourceIndex = data.getIntExtra("KEY_SELECT_RES_INDEX", 0);
			saveSkin(selectResourceIndex);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Sets RESULT_OK before the default back handling finishes the activity, so the caller
		// gets RESULT_OK whether or not any skin changed.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
		// The back and add icons both close the screen with RESULT_OK.
		case R.id.add_iv:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.single_list_change_tv:
			// The selectedIndex values set here must match the case numbers in saveSkin.
			selectedIndex = 0;
			openSkinList();
			break;
		case R.id.calendar_change_tv:
			selectedIndex = 5;
			openSkinList();
			break;
		case R.id.ur_im_change_tv:
			selectedIndex = 1;
			openSkinList();
			break;
		case R.id.ur_change_tv:
			selectedIndex = 2;
			openSkinList();
			break;
		case R.id.im_change_tv:
			selectedIndex = 3;
			openSkinList();
			break;
		case R.id.common_change_tv:
			selectedIndex = 4;
			openSkinList();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTransparent();
		setContentView(R.layout.activity_change_skin);

		// findViews must run before loadSkins and bindClicks, which use the layout and label
		// fields.
		findViews();
		loadSkins();
		bindClicks();
	}
}
