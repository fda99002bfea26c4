/*
 * Reads the path list and start index from the launching intent and builds one full-size page per
 * path. The index label is updated by the page listener, and is also set once after choosing the
 * start page, so the first page shows its label whatever the listener reports for it.
 */
package com.liu.photo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.liu.phonefreak.R;

import java.io.File;
import java.util.List;

/** Shows the pictures of "PathList" full size, one a page, starting at "CurIndex". */
public class SeeBigPicListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity_big_pic);
        final List<String> paths = getIntent().getStringArrayListExtra("PathList");
        final TextView indexTv = findViewById(R.id.photo_index_tv);
        ViewPager pager = findViewById(R.id.photo_vp);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Each page is a new ImageView that Glide fills from the file in the background.
            // Returning the view itself as the page key lets isViewFromObject compare by identity
            // and lets destroyItem remove it directly.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(SeeBigPicListActivity.this);
                Glide.with(SeeBigPicListActivity.this).load(new File(paths.get(position))).into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions count from 0, so the label adds 1: position 1 of 5 pages shows "2/5".
                indexTv.setText((position + 1) + "/" + paths.size());
            }
        });
        // Without a "CurIndex" extra the pager opens on the first page.
        int current = getIntent().getIntExtra("CurIndex", 0);
        pager.setCurrentItem(current);
        indexTv.setText((current + 1) + "/" + paths.size());
    }
}
