/*
 * Draws SettingItems into the nature sound grid and reports whether any item is enabled. The list
 * is held by reference, so a caller that changes enabled through getItems or getItem only needs
 * notifyDataSetChanged to redraw. Each cell takes its picture resource from count and its
 * highlight from enabled.
 */
package com.liu.thingtodo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.phonefreak.R;
import com.liu.thingtodo.model.SettingItem;

import java.util.List;

/**
 * Nature sound grid: each item shows its title, its picture (held in count) and, when enabled,
 * the chosen background.
 */
public class SoundItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SettingItem> items;

	public SoundItemAdapter(Context context, List<SettingItem> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	public List<SettingItem> getItems() {
		return items;
	}

	/**
	 * Returns true at the first enabled item; an empty list gives false.
	 */
	public boolean hasChecked() {
		for (SettingItem item : items) {
			if (item.enabled) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SettingItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_nature_sound, parent, false);
		}
		SettingItem item = items.get(position);
		((ImageView) convertView.findViewById(R.id.sound_pic_iv)).setImageResource(item.count);
		((TextView) convertView.findViewById(R.id.sound_name_tv)).setText(item.title);
		// Both branches set the background because cells are recycled; without the else, a reused
		// cell would keep an earlier item's highlight.
		if (item.enabled) {
			convertView.setBackgroundResource(R.drawable.white_line_bg);
		} else {
			convertView.setBackground(null);
		}
		return convertView;
	}
}
