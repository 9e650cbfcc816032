/*
 * Fills message rows with title, sender, time and body from XiaoXi items; the time text comes from
 * DateUtils.getDateToString applied to message_time.
 */
package com.example.yoshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.yoshop.BaseSimpleAdapter;
import com.example.yoshop.R;
import com.example.yoshop.entity.XiaoXi;
import com.example.yoshop.net.DateUtils;

import java.util.List;
import java.util.Map;

/** 消息列表：标题、发送人、时间和内容 */
public class XiaoXiAdapter extends BaseSimpleAdapter<XiaoXi> {

	/**
	 * Takes the list before the context, the reverse of the superclass constructor, so callers
	 * must pass them in this order.
	 */
	public XiaoXiAdapter(List<XiaoXi> mDatas, Context mContext) {
		super(mContext, mDatas);
	}

	@Override
	protected void findViews(Map<String, View> pInfo) {
		pInfo.put("title", mAdapterView.findViewById(R.id.xiaoxi_title));
		pInfo.put("from", mAdapterView.findViewById(R.id.xiaoxi_from));
		pInfo.put("time", mAdapterView.findViewById(R.id.xiaoxi_time));
		pInfo.put("body", mAdapterView.findViewById(R.id.xiaoxi_body));
	}

	@Override
	protected void setValues(Map<String, View> pInfo) {
		// The four keys must match those in findViews; a key changed in only one method makes the
		// map return null and setText throw a NullPointerException.
		XiaoXi xiaoXi = mDatas.get(mPosition);
		((TextView) pInfo.get("title")).setText(xiaoXi.getMessage_title());
		((TextView) pInfo.get("from")).setText(xiaoXi.getFrom_member_name());
		((TextView) pInfo.get("time")).setText(DateUtils.getDateToString(xiaoXi.getMessage_time()));
		((TextView) pInfo.get("body")).setText(xiaoXi.getMessage_body());
	}

	@Override
	protected View setAdapterLayout(LayoutInflater mInflater) {
		return mInflater.inflate(R.layout.item_xiaoxi, null);
	}
}
