/*
 * Shows one page of a category grid. The constructor copies at most PAGE_SIZE items, starting at
 * page times PAGE_SIZE, into the adapter's own list, so later changes to the source list are not
 * seen. Each cell shows the category name and a picture loaded by Universal Image Loader. A
 * placeholder covers loading, failure and empty addresses, and images are cached in memory and on
 * disk. unregisterDataSetObserver passes only non-null observers to the base class.
 */
package com.example.yoshop.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yoshop.R;
import com.example.yoshop.entity.Assortment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能：首页 分类 gridview 适配器
 */
public class new_MyGridViewAdapter extends BaseAdapter {

	// 分类模块每次加载8条数据
	public static final int PAGE_SIZE = 8;

	private Context mContext;
	private List<Assortment> mLists;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public new_MyGridViewAdapter(Context pContext,
			List<Assortment> twoAssortmentslist, int page) {
		this.mContext = pContext;
		this.mLists = new ArrayList<Assortment>();
		// Example: page 2 with 20 items starts at 16 and stops at 20 because the list ends, so it
		// holds 4 items. A page past the end leaves the list empty.
		for (int i = page * PAGE_SIZE, n = i + PAGE_SIZE; i < twoAssortmentslist
				.size() && i < n; i++) {
			this.mLists.add(twoAssortmentslist.get(i));
		}

		// The shared ImageLoader must be initialized with a configuration before displayImage is
		// called, or the library throws IllegalStateException.
		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				// 设置加载中、加载失败和图片Uri为空时显示的图片
				.showImageOnLoading(R.drawable.ico_share2hua)
				.showImageOnFail(R.drawable.ico_share2hua)
				.showImageForEmptyUri(R.drawable.ico_share2hua)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true).build();

	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder _Holder;
		if (convertView == null) {
			_Holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.new_gridview_item, null);
			_Holder.biaoti_tView = (TextView) convertView
					.findViewById(R.id.tv_biaoti);

			_Holder.gridview_image = (ImageView) convertView
					.findViewById(R.id.new_two_imageview);
			convertView.setTag(_Holder);
		} else {
			_Holder = (Holder) convertView.getTag();
		}

		_Holder.biaoti_tView.setText(mLists.get(position).getGc_name());
		// The address from getGc_pic is loaded with the options built in the constructor, so a
		// blank address shows the placeholder image.
		imageLoader.displayImage( mLists.get(position).getGc_pic(),
				_Holder.gridview_image, options);

		return convertView;
	}

	private static class Holder {
		TextView biaoti_tView;
		ImageView gridview_image;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// The base unregister rejects null with IllegalArgumentException, so a null observer is
		// silently ignored here instead.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
