/*
 * Builds the personal-center menu from parallel arrays of titles and icon resource ids, one row
 * per title. getView hides the arrow on rows 0 and 1. Row 6 shows the bound phone number, row 0
 * has blank side text, and row 1 shows the red-packet total. The total is blanked only when both
 * member_id and key in BaseApplication are empty.
 */
package com.example.yoshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;

public class PersonCenterAdapter extends BaseAdapter {
	
	private String[]  str_title;
	private int[]  image_path;
	private Context context;
	
	private String phone;  //电话号码 
	
	private String allMoney;  //红包的值
	
	public PersonCenterAdapter(String[] str_title, int[] resouces, Context context,String phone,String allMoney) {
		super();
		// The effective values are the constructor arguments: both defaults are overwritten below.
		this.phone="未绑定";
		this.allMoney="";   //默认一进来我的红包是没有金额的
		this.str_title = str_title;
		this.image_path = resouces;
		this.context = context;
		this.phone = phone;
		this.allMoney=allMoney;
	}

	@Override
	public int getCount() {
		// The row count comes from str_title, so image_path needs at least as many entries.
		return str_title.length;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed, so callers must work from the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder holder = null;
		if (convertView == null) {
			holder  = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.personcenter_item, null);
			holder.image_ico = (ImageView) convertView.findViewById(R.id.pc_item_image);
			holder.tv_title = (TextView) convertView.findViewById(R.id.pc_item_title);
			holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			holder.image_next = (ImageView) convertView.findViewById(R.id.pc_item_next);
			convertView.setTag(holder);
		}else {
			holder = (viewHolder) convertView.getTag();
		}
		//去掉第一一行和第二行条目箭头
		if (position==0||position==1) {
			holder.image_next.setVisibility(View.GONE);
		} else {
			holder.image_next.setVisibility(View.VISIBLE);
		}
		
		
		// The icon is set as the background resource, not as the image source.
		holder.image_ico.setBackgroundResource(image_path[position]);
		holder.tv_title.setText(str_title[position]);
		
		//绑定手机号
		if (position==6) {
			holder.textView1.setText(phone);
		}
		
		//条目1的电话号码设置为空
		if (position==0) {
			holder.textView1.setText("");
		}
		
		//===当用户登陆了就显示红包
		if (TextUtils.isEmpty(BaseApplication.member_id)&&TextUtils.isEmpty(BaseApplication.key)&&(position==1)) {
			holder.textView1.setText(" ");
		}else if(position==1){
			holder.textView1.setText(allMoney+"元");
		}
		
		return convertView;
	}
	
	/**
	 * Caches the icon, title, side text and arrow views of one menu row.
	 */
	class viewHolder{
		TextView tv_title;
		TextView textView1;
		ImageView image_ico;
		ImageView image_next;
	}

}
