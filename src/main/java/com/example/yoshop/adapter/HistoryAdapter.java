package com.example.yoshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yoshop.BaseSimpleAdapter;
import com.example.yoshop.R;
import com.example.yoshop.entity.Histoty;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

/** 浏览记录列表 */
public class HistoryAdapter extends BaseSimpleAdapter<Histoty> {

	public HistoryAdapter(List<Histoty> mDatas, Context mContext) {
		super(mContext, mDatas);
	}

	@Override
	protected void findViews(Map<String, View> pInfo) {
		pInfo.put("image", mAdapterView.findViewById(R.id.history_image));
		pInfo.put("name", mAdapterView.findViewById(R.id.history_name));
		pInfo.put("price", mAdapterView.findViewById(R.id.history_price));
	}

	@Override
	protected void setValues(Map<String, View> pInfo) {
		Histoty histoty = mDatas.get(mPosition);
		((TextView) pInfo.get("name")).setText(histoty.getGoods_name());
		((TextView) pInfo.get("price")).setText("￥" + histoty.getGoods_price());
		new BitmapUtils(mContext).display((ImageView) pInfo.get("image"), histoty.getGoods_image_url());
	}

	@Override
	protected View setAdapterLayout(LayoutInflater mInflater) {
		return mInflater.inflate(R.layout.item_history, null);
	}
}
