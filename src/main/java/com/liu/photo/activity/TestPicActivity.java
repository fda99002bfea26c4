/*
 * Queries the media store for image file paths, wraps each one in an ImageItem and passes the list
 * to GridAdapter. The adapter marks items as selected and reports the running count, which updates
 * the done button. Because the adapter works on this same list, the done click reads the selected
 * flags straight from it to build the result. The adapter reports the limit through the
 * main-thread handler it is given.
 */
package com.liu.photo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.liu.phonefreak.R;
import com.liu.thingtodo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import app.photo.picker.image.ImageItem;
import app.photopicker.ui.GridAdapter;

/**
 * Lists the device's images (MediaStore) in a grid. "hasSelectedNum" is the number the caller
 * already holds; the done button returns RESULT_OK with the picked paths under "Result".
 */
public class TestPicActivity extends AppCompatActivity implements View.OnClickListener {
    // The to-do editor keeps at most 3 pictures.
    private static final int MOST = 3;

    /**
     * Filled once by loadImages before the adapter is built. The adapter and the done click share
     * this list, so its order is the grid's order.
     */
    private final List<ImageItem> items = new ArrayList<>();
    private TextView doneTv;

    // GridAdapter sends what 0 when a tap would pass its limit.
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ToastUtil.showToast(getString(R.string.most_choose) + MOST + getString(R.string.piece_pic));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity_pick);
        doneTv = findViewById(R.id.photo_done_tv);
        doneTv.setOnClickListener(this);
        findViewById(R.id.photo_back_tv).setOnClickListener(this);
        // Runs before the adapter is constructed, so the adapter starts out over the filled list.
        loadImages();
        // GridAdapter refuses taps once its count reaches 9, so it is given the caller's count
        // plus the 9 - MOST places the editor never fills.
        GridAdapter adapter = new GridAdapter(this, items, handler,
                getIntent().getIntExtra("hasSelectedNum", 0) + 9 - MOST);
        adapter.setSelectionListener(new GridAdapter.SelectionListener() {
            @Override
            public void onSelectedCountChanged(int count) {
                // photo_done_count is a format string that takes the current selected count as its
                // argument.
                doneTv.setText(getString(R.string.photo_done_count, count));
            }
        });
        ((GridView) findViewById(R.id.photo_gv)).setAdapter(adapter);
    }

    // Newest first.
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // When the query returns no cursor the grid stays empty, and done still returns an empty
        // result.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows with an empty or null DATA column are skipped, so every item has a path.
            if (!TextUtils.isEmpty(path)) {
                ImageItem item = new ImageItem();
                item.path = path;
                // Every listed image is marked loadable, so the grid may decode all of them.
                item.loadable = true;
                items.add(item);
            }
        }
        cursor.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_back_tv:
                // Back finishes without calling setResult, so the caller receives the default
                // canceled result and no "Result" extra.
                finish();
                break;
            case R.id.photo_done_tv:
                // Collects the picked paths in grid order, newest first. When nothing is picked,
                // an empty list is still returned with RESULT_OK.
                ArrayList<String> result = new ArrayList<>();
                for (ImageItem item : items) {
                    if (item.selected) {
                        result.add(item.path);
                    }
                }
                Intent data = new Intent();
                data.putStringArrayListExtra("Result", result);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
