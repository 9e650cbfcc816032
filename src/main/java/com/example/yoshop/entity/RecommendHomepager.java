/*
 * A read-only flash-sale goods record holding the sale and normal price, count, add and image URL,
 * all as strings.
 */
package com.example.yoshop.entity;

// 限时抢购商品 (Gson: 字段名即 JSON 键)
public class RecommendHomepager {
	private String goods_id;
	private String goods_name;
	/**
	 * Both prices are text, so a discount can only be computed after parsing them.
	 */
	private String xianshi_price;
	private String goods_price;
	private String count;
	private String add;
	private String image_url;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getXianshi_price() {
		return xianshi_price;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getCount() {
		return count;
	}

	public String getAdd() {
		return add;
	}

	public String getImage_url() {
		return image_url;
	}
}
