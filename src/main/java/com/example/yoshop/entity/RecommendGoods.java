/*
 * A group-buy goods record with getters only, whose private fields Gson fills by JSON key. Prices,
 * rebate and buyer count arrive and stay as strings.
 */
package com.example.yoshop.entity;

// 团购商品 (Gson: 字段名即 JSON 键)
public class RecommendGoods {
	private String goods_id;
	private String goods_name;
	private String groupbuy_price;
	private String goods_price;
	/**
	 * Kept as text, so it must be parsed before any arithmetic.
	 */
	private String groupbuy_rebate;
	private String buyer_count;
	private String groupbuy_image;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGroupbuy_price() {
		return groupbuy_price;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGroupbuy_rebate() {
		return groupbuy_rebate;
	}

	public String getBuyer_count() {
		return buyer_count;
	}

	public String getGroupbuy_image() {
		return groupbuy_image;
	}
}
