package com.example.yoshop.entity;

// 首页推荐数据的外层 (Gson: code 与 datas)
public class RecommendHomepagerAll {
	private int code;
	private Datas datas;

	/**
	 * Null when the response has no datas object, so check before use.
	 */
	public Datas getDatas() {
		return datas;
	}
}
