/*
 * Binds a list of MyOrderBean orders to rows of the item_dingdanyiquxiao layout. Each row shows
 * the formatted add time, the order amount, the content text, the state, and one or two goods
 * thumbnails. getView reuses inflated rows through a ViewHolder stored in the view tag. Thumbnails
 * come from one shared AsyncBitmapLoader, which may hand back a bitmap at once or deliver it later
 * through a callback. The order field is shared across calls and is overwritten on every bind.
 */
package com.example.yoshop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yoshop.R;
import com.example.yoshop.entity.MyOrderBean;
import com.example.yoshop.lan.AsyncBitmapLoader;
import com.example.yoshop.net.DateUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import org.json.JSONArray;

public class DingDanQuXiaoAdapter extends BaseAdapter{
	
	
	private Context context;
	private List<MyOrderBean> orders;
	/**
	 * Holds the order bound by the most recent getView call. It is reassigned on every call, so it
	 * does not keep per-row state.
	 */
	private MyOrderBean order;

	/**
	 * One loader instance serves every row of this adapter.
	 */
	private AsyncBitmapLoader asyncBitmapLoader;
	
	private List<String> goods_image_url;
	private List<JSONArray> jsonArrays;
	private List<Integer> listnum;
	
	public DingDanQuXiaoAdapter(Context context, List<MyOrderBean> orders) {
		super();
		this.context = context;
		this.orders = orders;
		asyncBitmapLoader = new AsyncBitmapLoader();	
	}

	@Override
	public int getCount() {
		// The ternary yields the list size in every case, so an empty list gives 0.
		return orders.size()>0?orders.size():0;
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		order = orders.get(position);
		// A row is inflated with a null parent, and its child views are looked up only once. The
		// holder is cached in the tag, so recycled rows skip the findViewById calls.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dingdanyiquxiao,null);
			holder.imageView_goods1 = (ImageView) convertView.findViewById(R.id.imageView_goods1);
			holder.imageView_goods2 = (ImageView) convertView.findViewById(R.id.imageView_goods2);
			holder.imageView_more = (ImageView) convertView.findViewById(R.id.imageView_more);
			holder.textView_num = (TextView) convertView.findViewById(R.id.textView_num);
			holder.textView_price = (TextView) convertView.findViewById(R.id.textView_price);
			holder.textView_time = (TextView) convertView.findViewById(R.id.textView_time);
			holder.textView_yiquxiao = (TextView) convertView.findViewById(R.id.textView_yiquxiao);
			holder.goodsRl = (RelativeLayout) convertView.findViewById(R.id.goodsRl);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String times = order.getAdd_time();
		// The raw add_time string is converted by DateUtils.getDateToString before it is shown and
		// logged.
		String time = DateUtils.getDateToString(times);	
		holder.textView_time.setText(time);
		
		LogUtils.e("==================打印货物的时间："+time);
		holder.textView_price.setText(order.getOrder_amount());
		
		String baoguoString = order.getContent();
	
		holder.textView_num.setText(baoguoString);
		
		// With exactly one picture, the second slot is hidden. Any other count takes the else
		// branch, which reads indices 0 and 1, so that branch needs at least two entries.
		if (order.getPic().size()==1) {
			holder.imageView_goods2.setVisibility(View.GONE);
			
			//加载图片
			Bitmap bitmap = asyncBitmapLoader.loadBitmap(holder.imageView_goods1, order.getPic().get(0), new AsyncBitmapLoader.ImageCallBack() {					
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
			if (bitmap!=null) {
				holder.imageView_goods1.setImageBitmap(bitmap);
			}	
		}else {
			// Visibility is set explicitly because a recycled row may still have this slot hidden
			// from an earlier one-picture order.
			holder.imageView_goods2.setVisibility(View.VISIBLE);
			
			Bitmap bitmap = asyncBitmapLoader.loadBitmap(holder.imageView_goods1, order.getPic().get(0), new AsyncBitmapLoader.ImageCallBack() {					
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
			if (bitmap!=null) {
				holder.imageView_goods1.setImageBitmap(bitmap);
			}
			
			Bitmap bitmap2 = asyncBitmapLoader.loadBitmap(holder.imageView_goods2, order.getPic().get(1), new AsyncBitmapLoader.ImageCallBack() {					
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
			if (bitmap2!=null) {
				holder.imageView_goods2.setImageBitmap(bitmap2);
			}
		}
		// The state text comes straight from the order, with no mapping.
		holder.textView_yiquxiao.setText(order.getState());
		return convertView;
	}
	
	
	/**
	 * Caches the row's child views so a reused convertView does not need to search its hierarchy
	 * again.
	 */
	static class ViewHolder{
		ImageView imageView_goods1;
		ImageView imageView_goods2;
		ImageView imageView_more;
		TextView textView_num;
		TextView textView_price;
		TextView textView_time;
		TextView textView_yiquxiao;
		
		RelativeLayout goodsRl;
	}
}
