/*
 * Binds a list of strings to rows of item_sort_listview, one text view per row, and marks exactly
 * one position as selected so its selected-state styling shows.
 */
package com.example.yoshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.yoshop.BaseSimpleAdapter;
import com.example.yoshop.R;

import java.util.List;
import java.util.Map;

/** 商品列表弹出框的选项列表, 位置为 checked 的一项高亮 */
public class RecommendSortListview extends BaseSimpleAdapter<String> {
	/**
	 * Assigned only in the constructor; a value outside 0..size-1, such as -1, leaves every row
	 * unselected.
	 */
	private int checked;

	public RecommendSortListview(Context mContext, List<String> mDatas, int checked) {
		super(mContext, mDatas);
		this.checked = checked;
	}

	@Override
	protected void findViews(Map<String, View> pInfo) {
		pInfo.put("name", mAdapterView.findViewById(R.id.sort_item_name));
	}

	@Override
	protected void setValues(Map<String, View> pInfo) {
		TextView name = (TextView) pInfo.get("name");
		name.setText(mDatas.get(mPosition));
		// Every row gets setSelected, so a row reused from another position loses a stale
		// highlight; with checked 2 only the third row shows as selected.
		name.setSelected(mPosition == checked);
	}

	@Override
	protected View setAdapterLayout(LayoutInflater mInflater) {
		return mInflater.inflate(R.layout.item_sort_listview, null);
	}
}
