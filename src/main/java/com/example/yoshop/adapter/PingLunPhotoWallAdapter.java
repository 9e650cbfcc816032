/*
 * Binds review entries to rows of the same item_pinglun_listview layout, showing the reviewer
 * name, review text, a five-star score and a grid of the review's pictures. The pictures come from
 * each entry's own image URL value rather than from bitmaps supplied up front. That value is
 * handed to a new PhotoWallAdapter, which fills the row's NoScrollGridView. Rows are recycled
 * through a ViewHolder stored in the row view's tag, so each getView call sets the texts, the
 * stars and, where there is a URL value, the grid adapter again for the entry now at that
 * position.
 */
package com.example.yoshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yoshop.R;
import com.example.yoshop.entity.PingLunInfosBean;
import com.example.yoshop.listview.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class PingLunPhotoWallAdapter extends BaseAdapter {
	private Context context;
	private List<PingLunInfosBean> pinluninfolist;
	List<String> listsbm;
	private List<ImageView> img_id;
	private boolean mBusy = false;// 记录快速滚动标志
	public void setFlagBusy(boolean busy) {// 设置快速滚动标志
		this.mBusy = busy;
	}
	/**
	 * Both lists are kept by reference. getCount, getItem and getView all index into
	 * pinluninfolist.
	 */
	public PingLunPhotoWallAdapter(Context context, List<PingLunInfosBean> pinluninfolist,List<String> listsbm) {
		super();
		this.context = context;
		this.pinluninfolist = pinluninfolist;
		this.listsbm=listsbm;

	}

	@Override
	public int getCount() {
		// The row count follows the review list, which must not be null.
		return pinluninfolist.size();
	}

	@Override
	public Object getItem(int position) {
		return pinluninfolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookup happen only for a new row. The holder saved in the tag lets a
		// recycled row skip them.
		if (convertView == null) {
			img_id = new ArrayList<ImageView>();
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pinglun_listview, null);
			holder.imageView_start1 = (ImageView) convertView
					.findViewById(R.id.imageView_start1);
			holder.imageView1_start2 = (ImageView) convertView
					.findViewById(R.id.imageView1_start2);
			holder.imageView1_start3 = (ImageView) convertView
					.findViewById(R.id.imageView1_start3);
			holder.imageView1_start4 = (ImageView) convertView
					.findViewById(R.id.imageView1_start4);
			holder.imageView1_start5 = (ImageView) convertView
					.findViewById(R.id.imageView1_start5);

			// The grid is found by the mPhoneWall id and serves as the container that the per-row
			// picture adapter fills.
			holder.photoWall = (NoScrollGridView) convertView.findViewById(R.id.mPhoneWall);

			holder.p=(LinearLayout) convertView.findViewById(R.id.p);
			holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
			holder.textView_content = (TextView) convertView.findViewById(R.id.textView_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new PhotoWallAdapter is built on every bind, with the entry's image URL value and the
		// grid itself passed in. This way a recycled row shows the current entry's pictures rather
		// than those of the entry it last held. When the value is null, no adapter is set for this
		// bind.
		if(pinluninfolist.get(position).getGeval_image_url()!=null){
		PhotoWallAdapter adapter = new PhotoWallAdapter(context, 0,pinluninfolist.get(position).getGeval_image_url(), holder.photoWall);
		holder.photoWall.setAdapter(adapter);
		}
		// Name and content are compared with the empty string, so both must be non-null. An empty
		// value is shown as a fixed placeholder text instead.
		if (pinluninfolist.get(position).getGeval_frommembername().equals("")) {
			holder.textView_name.setText("无数据");
		} else {
			holder.textView_name.setText(pinluninfolist.get(position).getGeval_frommembername());
		}
		if (pinluninfolist.get(position).getGeval_content().equals("")) {
			holder.textView_content.setText("暂时没有评论内容");
		} else {
			holder.textView_content.setText(pinluninfolist.get(position).getGeval_content());
		}
		// Scores "0" to "5" each set all five stars, with the first n stars using star11 and the
		// rest star22; "2" gives two star11 followed by three star22. Any other value, null
		// included, leaves the stars unchanged.
		if ("0".equals(pinluninfolist.get(position).getGeval_scores())) {
			holder.imageView_start1.setBackgroundResource(R.drawable.star22);
			holder.imageView1_start2.setBackgroundResource(R.drawable.star22);
			holder.imageView1_start3.setBackgroundResource(R.drawable.star22);
			holder.imageView1_start4.setBackgroundResource(R.drawable.star22);
			holder.imageView1_start5.setBackgroundResource(R.drawable.star22);	
		} 
		if ("1".equals(pinluninfolist.get(position).getGeval_scores())) {
			holder.imageView_start1.setBackgroundResource(R.drawable.star11);
			holder.imageView1_start2.setBackgroundResource(R.drawable.star22);
			holder.imageView1_start3.setBackgroundResource(R.drawable.star22);
			holder.imageView1_start4.setBackgroundResource(R.drawable.star22);
			holder.imageView1_start5.setBackgroundResource(R.drawable.star22);	
		} 
		if  ("2".equals(pinluninfolist.get(position).getGeval_scores())){
			holder.imageView_start1.setBackgroundResource(R.drawable.star11);
			holder.imageView1_start2.setBackgroundResource(R.drawable.star11);
			holder.imageView1_start3.setBackgroundResource(R.drawable.star22);
			holder.imageView1_start4.setBackgroundResource(R.drawable.star22);
			holder.imageView1_start5.setBackgroundResource(R.drawable.star22);	
		}
		if  ("3".equals(pinluninfolist.get(position).getGeval_scores())){
			holder.imageView_start1.setBackgroundResource(R.drawable.star11);
			holder.imageView1_start2.setBackgroundResource(R.drawable.star11);
			holder.imageView1_start3.setBackgroundResource(R.drawable.star11);
			holder.imageView1_start4.setBackgroundResource(R.drawable.star22);
			holder.imageView1_start5.setBackgroundResource(R.drawable.star22);	
		}
		if  ("4".equals(pinluninfolist.get(position).getGeval_scores())){
			holder.imageView_start1.setBackgroundResource(R.drawable.star11);
			holder.imageView1_start2.setBackgroundResource(R.drawable.star11);
			holder.imageView1_start3.setBackgroundResource(R.drawable.star11);
			holder.imageView1_start4.setBackgroundResource(R.drawable.star11);
			holder.imageView1_start5.setBackgroundResource(R.drawable.star22);	
		}
		if  ("5".equals(pinluninfolist.get(position).getGeval_scores())){
			holder.imageView_start1.setBackgroundResource(R.drawable.star11);
			holder.imageView1_start2.setBackgroundResource(R.drawable.star11);
			holder.imageView1_start3.setBackgroundResource(R.drawable.star11);
			holder.imageView1_start4.setBackgroundResource(R.drawable.star11);
			holder.imageView1_start5.setBackgroundResource(R.drawable.star11);	
		}
		return convertView;
	}

	/**
	 * Holds the row's child views, including the picture grid, so recycled rows are rebound
	 * without new lookups.
	 */
	static class ViewHolder {
		TextView textView_name;
		TextView textView_content;
		ImageView imageView_start1;
		ImageView imageView1_start2;
		ImageView imageView1_start3;
		ImageView imageView1_start4;
		ImageView imageView1_start5;
		NoScrollGridView photoWall;
		LinearLayout p;

	}

}
