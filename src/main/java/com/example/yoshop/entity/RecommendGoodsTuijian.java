/*
 * A read-only goods record for a recommendation list with id, name, price, market price, image and
 * review count, all strings.
 */
package com.example.yoshop.entity;

// 猜你喜欢商品 (Gson: 字段名即 JSON 键)
public class RecommendGoodsTuijian {
	private String goods_id;
	private String goods_name;
	private String goods_price;
	private String goods_marketprice;
	private String goods_image;
	/**
	 * The count is text and must be parsed before any numeric comparison.
	 */
	private String evaluation_count;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_marketprice() {
		return goods_marketprice;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public String getEvaluation_count() {
		return evaluation_count;
	}
}
