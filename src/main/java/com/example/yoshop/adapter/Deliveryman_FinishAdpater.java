/*
 * Fills list rows for completed deliveries from a list of DeliverymanBean, showing buyer name,
 * address, image, status label and shipping time, with no countdown field. It uses the same holder
 * pattern as the other adapter. A row is inflated and its views cached in a ViewHolder tag only
 * when no recycled view is passed. Each getView call then rewrites every field from the bean at
 * that position.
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

import java.util.List;

public class Deliveryman_FinishAdpater extends BaseAdapter {
	private Context context;
	private List<DeliverymanBean> del_finishbanlist;

	/**
	 * The list is stored by reference and not touched here, so a null list fails only when
	 * getCount is first called.
	 */
	public Deliveryman_FinishAdpater(Context context,
			List<DeliverymanBean> deliverymanBeans) {
		super();
		this.context = context;
		this.del_finishbanlist = deliverymanBeans;
	}

	@Override
	public int getCount() {
		return del_finishbanlist.size();
	}

	@Override
	public Object getItem(int position) {
		return del_finishbanlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated and their views looked up only when nothing is recycled; otherwise the
		// tagged holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_deliveryman_havefinish, null);
			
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 匹配适配器
		// 收货人、地址
		holder.textView_deliverymanname.setText(del_finishbanlist.get(position)
				.getBuyer_name());
		holder.textView_deliverymanaddress.setText(del_finishbanlist
				.get(position).getAddress().getAddre());
		// 图片
		BitmapUtils bitmapUtils=new BitmapUtils(context);
		bitmapUtils.display(holder.deliveryman_imageview, del_finishbanlist.get(position).getImage_url());
		// Same mapping as the other adapter: "30" is 待送货, "20" is 未接单, and anything else shows
		// 已送货, even in this finished list.
		if(del_finishbanlist.get(position).getState().equals("30")){
			 holder.deliveryman_status.setText("待送货");
		}else if(del_finishbanlist.get(position).getState().equals("20")){
			holder.deliveryman_status.setText("未接单");
		}else{
		holder.deliveryman_status.setText("已送货");
		}
		String time = del_finishbanlist.get(position).getShipping_time();
		// The literal text "null" marks a missing time and blanks the field, so a reused row does
		// not keep stale text.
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
	}
}
