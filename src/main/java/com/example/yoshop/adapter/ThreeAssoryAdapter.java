package com.example.yoshop.adapter;

import android.content.Context;

import com.example.yoshop.entity.ThreeAssoryment;

import java.util.List;

/** 三级分类列表: the same cells as the second-level page's third-level grid */
public class ThreeAssoryAdapter extends GridviewThreeDirectoryAdapter {

	/**
	 * Adds nothing of its own; every cell comes from GridviewThreeDirectoryAdapter.
	 */
	public ThreeAssoryAdapter(Context mContext, List<ThreeAssoryment> mDatas) {
		super(mContext, mDatas);
	}
}
