/*
 * Shows feedback-type names as one text row per SugType, inflating each row against the ListView
 * passed in.
 */
package com.example.yoshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yoshop.BaseSimpleAdapter;
import com.example.yoshop.R;
import com.example.yoshop.entity.SugType;

import java.util.List;
import java.util.Map;

/** 意见类型列表 */
public class YiJianLeiXingAdapter extends BaseSimpleAdapter<SugType> {
	/**
	 * Used only as the parent when inflating rows.
	 */
	private ListView listView;

	public YiJianLeiXingAdapter(Context mContext, ListView listView, List<SugType> mDatas) {
		super(mContext, mDatas);
		this.listView = listView;
	}

	@Override
	protected void findViews(Map<String, View> pInfo) {
		pInfo.put("name", mAdapterView.findViewById(R.id.yijianleixing_item_name));
	}

	@Override
	protected void setValues(Map<String, View> pInfo) {
		((TextView) pInfo.get("name")).setText(mDatas.get(mPosition).getSug_type_name());
	}

	@Override
	protected View setAdapterLayout(LayoutInflater mInflater) {
		// Passing the ListView as parent with attachToRoot false resolves the row root's layout
		// params against it, while leaving the ListView to add the row itself.
		return mInflater.inflate(R.layout.yijianleixing_item, listView, false);
	}
}
