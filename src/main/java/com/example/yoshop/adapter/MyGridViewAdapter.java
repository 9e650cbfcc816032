/*
 * Shows one page of category tiles in a grid. The constructor copies a slice of at most PAGE_SIZE
 * Assortment items from the full list for the given page index. getView sets each tile's gc_name
 * and loads gc_pic with Universal Image Loader. The same placeholder drawable is used while
 * loading, for an empty URI and on failure, and loaded images are cached in memory and on disk.
 * Each adapter owns only its slice, so different pages need different adapter instances.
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
 * @param ========gridview的分类================ 
 *
 */
public class MyGridViewAdapter extends BaseAdapter {
	private List<Assortment> mLists;
	public static final int PAGE_SIZE = 12;//显示页包含的数量
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
 
	public MyGridViewAdapter(Context pContext, List<Assortment> list_assort,int page){
		mContext = pContext;
		mLists = new ArrayList<Assortment>();
		// For example, page 2 gives startcount 24 and endcount 35, inclusive. The loop also stops
		// at the end of list_assort, so the last page can hold fewer than 12 items, and a page
		// past the end is empty.
		int startcount = page * PAGE_SIZE;
		int endcount = startcount + PAGE_SIZE-1;
		for (int i = startcount; i < list_assort.size() && (i <= endcount); i++) {
			this.mLists.add(list_assort.get(i));
		}
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ico_share2hua)
		.showImageForEmptyUri(R.drawable.ico_share2hua)
		.showImageOnFail(R.drawable.ico_share2hua)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}
	
	@Override
	public int getCount() {
		// The slice size is printed to stdout on every call.
		System.out.println("======"+mLists.size());
		return mLists.size();
		
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);//如果想用这个adapter
		                             //关联另外一个数据源，就要改变这个方法
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		Holder _Holder ;
		if(convertView == null){
			_Holder = new Holder();
			convertView = LayoutInflater.from(mContext).
					inflate(R.layout.gridview_item , null);
			_Holder.biaoti_tView = (TextView)convertView.findViewById(R.id.tv_biaoti );
			_Holder.gridview_image = (ImageView)convertView.findViewById(R.id.gridview_image);
			convertView.setTag(_Holder);
			
			
		}else{
			
			_Holder = (Holder)convertView.getTag();
			
		}
		//设置标题
		_Holder.biaoti_tView.setText(mLists.get(position).getGc_name());
		//设置背景
		imageLoader.displayImage(mLists.get(position).getGc_pic(), _Holder.gridview_image, options);
		return convertView;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored instead of being passed to BaseAdapter.
		if(observer!=null){
			super.unregisterDataSetObserver(observer);
		}
	}
	
	private static class Holder{
		TextView biaoti_tView;
		ImageView gridview_image;
	}
	
	

}
