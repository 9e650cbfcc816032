package com.example.yoshop.adapter;

import android.content.Context;

import java.util.List;

/** 商品列表弹出框的选项列表 (同 RecommendSortListview) */
public class RecommendSortListview2 extends RecommendSortListview {

	public RecommendSortListview2(Context mContext, List<String> mDatas, int checked) {
		super(mContext, mDatas, checked);
	}
}
