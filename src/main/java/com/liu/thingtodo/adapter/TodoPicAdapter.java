/*
 * Backs a list of picture paths, loading each file with Glide. The last position is always drawn
 * as the add icon whatever its path holds, and so is any position whose path is empty.
 */
package com.liu.thingtodo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.liu.phonefreak.R;

import java.io.File;
import java.util.List;

public class TodoPicAdapter extends BaseAdapter {

	private List<String> paths;
	private LayoutInflater inflater;
	private Activity activity;
	
	/**
	 * The add icon is decoded once in the constructor and reused for every placeholder slot. The
	 * cast requires icon_add to resolve to a BitmapDrawable.
	 */
	private Bitmap bitmap;
	public TodoPicAdapter(Activity activity, List<String> paths) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.paths = paths;
		
		this.bitmap = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.icon_add)).getBitmap();
	}
	
	/**
	 * Replaces only the list reference. Callers must call notifyDataSetChanged themselves for the
	 * view to update.
	 */
	public void setPaths(List<String> paths) {
		this.paths = paths;
	}
	
	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the path.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on every call and convertView is ignored, so each row gets its
		// own holder.
		PicViewHolder vh = new PicViewHolder();
		convertView = inflater.inflate(R.layout.adapter_todo_pic, null);

		vh.imageView = convertView.findViewById(R.id.iv_adapter_taskdetail);
		convertView.setTag(vh);
		
		String picPath = paths.get(position);
		// the last entry is the "add picture" slot
		if(!TextUtils.isEmpty(picPath) && position != paths.size() - 1) {
			Glide.with(activity).load(new File(picPath)).into(vh.imageView);
		}else{
			vh.imageView.setImageBitmap(bitmap);
		}
		return convertView;
	}

	class PicViewHolder {
		ImageView imageView;
	}

}
