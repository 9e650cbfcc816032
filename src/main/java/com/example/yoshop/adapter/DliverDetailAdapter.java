package com.example.yoshop.adapter;

import android.content.Context;
import android.widget.ListView;

import com.example.yoshop.entity.DeliDetailBean;

import java.util.List;

/**
 * 送货员订单详情的商品清单适配器：与 New_XxiangqingAdapater 同一用途
 */
public class DliverDetailAdapter extends New_XxiangqingAdapater {

	public DliverDetailAdapter(Context context, List<DeliDetailBean> deliDetailBeans, ListView consignee_listView) {
		super(context, deliDetailBeans, consignee_listView);
	}
}
