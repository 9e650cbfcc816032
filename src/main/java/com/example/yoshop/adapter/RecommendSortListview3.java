package com.example.yoshop.adapter;

import android.content.Context;

import java.util.List;

/** 商品列表弹出框的选项列表 (同 RecommendSortListview) */
public class RecommendSortListview3 extends RecommendSortListview {

	public RecommendSortListview3(Context mContext, List<String> mDatas, int checked) {
		super(mContext, mDatas, checked);
	}
}
