/*
 * Shows the goods list on the order-confirmation screen, one row per item with name, quantity and
 * line total; refershList can swap in another list and redraw the rows.
 */
package com.example.yoshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.yoshop.BaseSimpleAdapter;
import com.example.yoshop.R;
import com.example.yoshop.entity.ShangpinQingDanBean;

import java.util.List;
import java.util.Map;

/** 确认订单的商品清单 */
public class ShangPianAdapter extends BaseSimpleAdapter<ShangpinQingDanBean> {

	public ShangPianAdapter(Context mContext, List<ShangpinQingDanBean> mDatas) {
		super(mContext, mDatas);
	}

	/** 展开/收起: shows another list of the goods */
	public void refershList(List<ShangpinQingDanBean> list) {
		// Keeps the caller's list itself rather than a copy, so later edits to that list appear at
		// the next redraw.
		mDatas = list;
		notifyDataSetChanged();
	}

	@Override
	protected void findViews(Map<String, View> pInfo) {
		pInfo.put("name", mAdapterView.findViewById(R.id.shangpin_name));
		pInfo.put("num", mAdapterView.findViewById(R.id.shangpin_num));
		pInfo.put("price", mAdapterView.findViewById(R.id.shangpin_price));
	}

	@Override
	protected void setValues(Map<String, View> pInfo) {
		// Views are read back under the keys findViews stored them under, so a renamed key must
		// change in both methods; a goods_num of 3 and goods_total of 12.50 show as "x3" and
		// "¥12.50".
		ShangpinQingDanBean bean = mDatas.get(mPosition);
		((TextView) pInfo.get("name")).setText(bean.getGoods_name());
		((TextView) pInfo.get("num")).setText("x" + bean.getGoods_num());
		((TextView) pInfo.get("price")).setText("¥" + bean.getGoods_total());
	}

	@Override
	protected View setAdapterLayout(LayoutInflater mInflater) {
		return mInflater.inflate(R.layout.item_shangpin_qingdan, null);
	}
}
