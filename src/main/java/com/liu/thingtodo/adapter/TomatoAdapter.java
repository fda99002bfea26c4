/*
 * Shows one tomato image per entry in items, so only the list's size affects what appears, never
 * the strings. Rows are recycled through convertView, with a holder stored as the view's tag.
 */
package com.liu.thingtodo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.liu.phonefreak.R;

import java.util.List;

public class TomatoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> items;

	/**
	 * items is kept by reference, and getCount reads its size each time.
	 */
	public TomatoAdapter(Context context, List<String> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TomatoViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tomato_item, null);
			holder = new TomatoViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TomatoViewHolder) convertView.getTag();
		}
		// Set on every bind, whether the row is new or recycled, and the drawable is the same for
		// every position.
		holder.getIcon().setImageResource(R.drawable.tomato);

		return convertView;
	}

	/**
	 * Holds the row view and looks up the icon on first use, caching it after the first
	 * findViewById.
	 */
	class TomatoViewHolder {

		View itemView;
		ImageView icon;

		public TomatoViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public ImageView getIcon() {
			if (icon == null) {
				icon = itemView.findViewById(R.id.iv);
			}
			return icon;
		}

	}
}
