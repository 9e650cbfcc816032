package com.example.yoshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.yoshop.BaseSimpleAdapter;
import com.example.yoshop.R;
import com.example.yoshop.entity.Help;

import java.util.List;
import java.util.Map;

/** 帮助中心列表 */
public class HelpAdapter extends BaseSimpleAdapter<Help> {

	public HelpAdapter(Context mContext, List<Help> mDatas) {
		super(mContext, mDatas);
	}

	@Override
	protected void findViews(Map<String, View> pInfo) {
		pInfo.put("title", mAdapterView.findViewById(R.id.help_item_title));
	}

	@Override
	protected void setValues(Map<String, View> pInfo) {
		((TextView) pInfo.get("title")).setText(mDatas.get(mPosition).getHp_title());
	}

	@Override
	protected View setAdapterLayout(LayoutInflater mInflater) {
		return mInflater.inflate(R.layout.help_item, null);
	}
}
