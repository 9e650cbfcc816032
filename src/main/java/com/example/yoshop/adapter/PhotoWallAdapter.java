package com.example.yoshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.example.yoshop.listview.NoScrollGridView;
import com.example.yoshop.net.BitMapDown;

import java.util.ArrayList;
import java.util.List;

/** 照片墙：网格中显示一组网络图片（评论的晒图） */
public class PhotoWallAdapter extends ArrayAdapter<String> {

	private final BitMapDown bitMapDown = new BitMapDown();

	/** Only to cancel the downloads of every photo wall. */
	public PhotoWallAdapter(Context context, int textViewResourceId) {
		this(context, textViewResourceId, new ArrayList<String>(), null);
	}

	public PhotoWallAdapter(Context context, int textViewResourceId, List<String> urls, NoScrollGridView photoWall) {
		super(context, textViewResourceId, urls);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView photo = (ImageView) convertView;
		if (photo == null) {
			photo = new ImageView(getContext());
			int size = (int) (80 * getContext().getResources().getDisplayMetrics().density);
			photo.setLayoutParams(new AbsListView.LayoutParams(size, size));
			photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String url = getItem(position);
		photo.setTag(url);
		photo.setImageDrawable(null);
		bitMapDown.loadBitmap(url, photo);
		return photo;
	}

	/** Cancels the downloads still running (of all photo walls). */
	public void cancelAllTasks() {
		bitMapDown.cancelAllTasks();
	}
}
