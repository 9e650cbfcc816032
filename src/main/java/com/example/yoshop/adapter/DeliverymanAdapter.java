/*
 * Binds a list of DeliverymanBean orders to list rows, showing each order's countdown, buyer name,
 * address, image, status label and formatted shipping time. getView inflates a row only when no
 * recycled view is passed in. It caches that row's child views in a ViewHolder stored as the
 * view's tag, then refills every field from the bean at that position. The adapter keeps a
 * reference to the caller's list, so later changes to that list show once the view refreshes.
 */
package com.example.yoshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yoshop.R;
import com.example.yoshop.entity.DeliverymanBean;
import com.example.yoshop.net.DateUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class DeliverymanAdapter extends BaseAdapter {
	private Context context;
	private List<DeliverymanBean> deliverymanBeans;

	/**
	 * The constructor logs the list size, so a null list fails here rather than at first layout.
	 */
	public DeliverymanAdapter(Context context,
			List<DeliverymanBean> deliverymanBeans) {
		super();
		this.context = context;
		this.deliverymanBeans = deliverymanBeans;
		LogUtils.e("==========adpater中list："+deliverymanBeans.size());
	}

	@Override
	public int getCount() {
		return deliverymanBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return deliverymanBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so only then is the layout
		// inflated and its views looked up; reused rows read the cached holder instead.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_deliverymanet_new_new, null);

			// 订单跟踪中的，那一堆东东
			holder.deliveryman_imageview = (ImageView) convertView
					.findViewById(R.id.deliveryman_imageview);
			holder.textView_deliverymanname = (TextView) convertView
					.findViewById(R.id.textView_deliverymanname);
			holder.textView_deliverymanaddress = (TextView) convertView
					.findViewById(R.id.textView_deliverymanaddress);
			holder.textView_deliverymantime = (TextView) convertView
					.findViewById(R.id.textView_deliverymantime);
			holder.deliveryman_status = (TextView) convertView
					.findViewById(R.id.deliveryman_status);
			// 每一个里面的倒计时
			holder.daojishiTime = (TextView) convertView
					.findViewById(R.id.new_daojishi_tv_new);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 匹配适配器
		// 倒计时
		holder.daojishiTime.setText(" "+deliverymanBeans
				.get(position).getRaminTime());
		// 收货人、地址
		holder.textView_deliverymanname.setText(deliverymanBeans.get(position)
				.getBuyer_name());
		holder.textView_deliverymanaddress.setText(deliverymanBeans
				.get(position).getAddress().getAddre());
		// 图片
		BitmapUtils bitmapUtils=new BitmapUtils(context);
		bitmapUtils.display(holder.deliveryman_imageview, deliverymanBeans.get(position).getImage_url());
		// State codes map to labels: "30" gives 待送货 and "20" gives 未接单. Any other value, including
		// unknown codes, falls through to 已送货. A null state throws on equals.
		if (deliverymanBeans.get(position).getState().equals("30")) {
			 holder.deliveryman_status.setText("待送货");
		}else if(deliverymanBeans.get(position).getState().equals("20")){
			holder.deliveryman_status.setText("未接单");
		}else{
		holder.deliveryman_status.setText("已送货");
		}
		
		String time = deliverymanBeans
				.get(position).getShipping_time();
		// An unset shipping time arrives as the literal text "null". Clearing the field in that
		// case keeps a recycled row from showing the previous order's time.
		if (!time.equals("null")) {
			String timess = DateUtils.getDateToString(time);
			holder.textView_deliverymantime.setText(timess);
		} else {
			holder.textView_deliverymantime.setText("");
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView deliveryman_imageview;
		TextView textView_deliverymanname;
		TextView textView_deliverymanaddress;
		TextView textView_deliverymantime;
		TextView deliveryman_status;
		TextView daojishiTime;
	}

}
