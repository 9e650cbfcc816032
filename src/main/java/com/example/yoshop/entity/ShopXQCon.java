/*
 * Goods detail values, all text, set once by the constructor and afterwards only read back through
 * getters.
 */
package com.example.yoshop.entity;

// 商品详情 (goods&op=goods_detail 的 goods_info 及收藏 id)
public class ShopXQCon {
	private String goods_name;
	private String goods_jingle;
	private String spec_name;
	private String spec_value;
	private String goods_attr;
	/**
	 * Both prices are kept as text, so comparing the sale price with the market price requires
	 * parsing them first.
	 */
	private String goods_price;
	private String goods_marketprice;
	private String evaluation_count;
	private String goods_image;
	private String goods_commend_list;
	/**
	 * fav_id is passed in together with the goods values. The constructor does not check it, so a
	 * null or empty id is stored unchanged.
	 */
	private String fav_id;

	/**
	 * Eleven String parameters in a fixed order: two swapped arguments compile without any error,
	 * so callers must follow the field order exactly.
	 */
	public ShopXQCon(String goods_name, String goods_jingle, String spec_name, String spec_value, String goods_attr, String goods_price, String goods_marketprice, String evaluation_count, String goods_image, String goods_commend_list, String fav_id) {
		this.goods_name = goods_name;
		this.goods_jingle = goods_jingle;
		this.spec_name = spec_name;
		this.spec_value = spec_value;
		this.goods_attr = goods_attr;
		this.goods_price = goods_price;
		this.goods_marketprice = goods_marketprice;
		this.evaluation_count = evaluation_count;
		this.goods_image = goods_image;
		this.goods_commend_list = goods_commend_list;
		this.fav_id = fav_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_jingle() {
		return goods_jingle;
	}

	public String getSpec_name() {
		return spec_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_marketprice() {
		return goods_marketprice;
	}

	public String getFav_id() {
		return fav_id;
	}
}
