package com.example.yoshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.yoshop.BaseSimpleAdapter;
import com.example.yoshop.R;
import com.example.yoshop.entity.ThreeAssoryment;

import java.util.List;
import java.util.Map;

/** 三级分类列表 */
public class ThreeAssoryAdapter extends BaseSimpleAdapter<ThreeAssoryment> {

	public ThreeAssoryAdapter(Context mContext, List<ThreeAssoryment> mDatas) {
		super(mContext, mDatas);
	}

	@Override
	protected void findViews(Map<String, View> pInfo) {
		pInfo.put("name", mAdapterView.findViewById(R.id.three_item_name));
	}

	@Override
	protected void setValues(Map<String, View> pInfo) {
		((TextView) pInfo.get("name")).setText(mDatas.get(mPosition).getGc_name());
	}

	@Override
	protected View setAdapterLayout(LayoutInflater mInflater) {
		return mInflater.inflate(R.layout.item_three_directory, null);
	}
}
