/*
 * Shows one drawable per row from the given id array and reuses recycled rows, replacing only the
 * image. getItem returns the drawable id boxed as an Integer, and getItemId returns the position,
 * so a click handler gets the index into the same array.
 */
package com.liu.thingtodo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.liu.phonefreak.R;

/**
 * One row per skin background; a row's position is the index into the given array.
 */
public class SkinColorAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int[] drawableIds;

	public SkinColorAdapter(Context context, int[] drawableIds) {
		this.inflater = LayoutInflater.from(context);
		this.drawableIds = drawableIds;
	}

	@Override
	public int getCount() {
		return drawableIds.length;
	}

	@Override
	public Object getItem(int position) {
		return drawableIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent with attachToRoot false keeps the row's layout params while
			// leaving it to the list to add the row.
			convertView = inflater.inflate(R.layout.adapter_skin_color, parent, false);
		}
		ImageView skinIv = convertView.findViewById(R.id.skin_iv);
		// Set on every call, because a recycled row still shows the previous position's drawable.
		skinIv.setImageResource(drawableIds[position]);
		return convertView;
	}
}
