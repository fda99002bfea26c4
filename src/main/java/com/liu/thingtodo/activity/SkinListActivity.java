/*
 * Shows a list of skin backgrounds built from skinImages. Tapping a row returns that row's
 * position as KEY_SELECT_RES_INDEX with RESULT_OK and finishes at once; the back button finishes
 * without setting a result.
 */
package com.liu.thingtodo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.liu.phonefreak.R;
import com.liu.thingtodo.adapter.SkinColorAdapter;

// 皮肤选择列表
public class SkinListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The returned index is a position in this array, so reordering or inserting entries changes
     * which drawable a given index refers to.
     */
    public static final int[] skinImages = new int[]{
            R.drawable.bg_pile00,
            R.drawable.bg_pile0,
            R.drawable.bg_pile1,
            R.drawable.bg_pile2,
            R.drawable.bg_pile3,
            R.drawable.bg_pile4,
            R.drawable.bg_pile5,
            R.drawable.bg_pile6,
            R.drawable.bg_pile7};

    private ImageView backIv;
    private ListView resListView;

    private void bindListeners() {
        backIv.setOnClickListener(this);
        resListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position is the tapped row in the adapter built from skinImages.
                intent.putExtra("KEY_SELECT_RES_INDEX", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Clears translucent status on 19+, sets the title bar colour on 21+ and asks for dark icons
     * on 23+; it runs before setContentView.
     */
    private void setupStatusBar() {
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

    private void setupAdapter() {
        SkinColorAdapter skinColorAdapter = new SkinColorAdapter(this, skinImages);
        resListView.setAdapter(skinColorAdapter);
    }

    public void findViews() {
        backIv = findViewById(R.id.back_iv);
        resListView = findViewById(R.id.res_lv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
        }
    }

    /**
     * findViews must run before setupAdapter and bindListeners, which use the looked-up views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.activity_skin_list);
        findViews();
        setupAdapter();
        bindListeners();
    }
}
