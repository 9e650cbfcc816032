/*
 * A goods card of five strings fixed in the constructor and read through getters only.
 */
package com.example.yoshop.entity;

// 推荐页列表商品 (act=good&op=list 的 list 项)
public class FlashSaleBean {
	private String goods_id;
	private String goods_name;
	private String goods_price;
	private String goods_marketprice;
	private String goods_image_url;

	/**
	 * All parameters are Strings, so swapping two of them, such as price and market price, still
	 * compiles but shows the wrong values.
	 */
	public FlashSaleBean(String goods_id, String goods_name, String goods_price, String goods_marketprice, String goods_image_url) {
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.goods_price = goods_price;
		this.goods_marketprice = goods_marketprice;
		this.goods_image_url = goods_image_url;
	}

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

	public String getGoods_image_url() {
		return goods_image_url;
	}
}
