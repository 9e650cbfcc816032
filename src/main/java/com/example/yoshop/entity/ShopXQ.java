/*
 * A goods-list entry whose values are set once through the constructor and then only read through
 * getters.
 */
package com.example.yoshop.entity;

// 商品列表的一项 (goods&op=goods_list 的 goods_list 项)
public class ShopXQ {
	private String goods_id;
	private String goods_name;
	private String goods_price;
	private String goods_salenum;
	private String evaluation_count;
	/**
	 * The two flags are booleans, while every other field stays text as passed in.
	 */
	private boolean group_flag;
	private boolean xianshi_flag;
	private String goods_image_url;

	/**
	 * All eight arguments are positional and six of them are Strings, so two swapped values still
	 * compile. Callers must follow this exact order.
	 */
	public ShopXQ(String goods_id, String goods_name, String goods_price, String goods_salenum, String evaluation_count, boolean group_flag, boolean xianshi_flag, String goods_image_url) {
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.goods_price = goods_price;
		this.goods_salenum = goods_salenum;
		this.evaluation_count = evaluation_count;
		this.group_flag = group_flag;
		this.xianshi_flag = xianshi_flag;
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

	public String getGoods_image_url() {
		return goods_image_url;
	}

	public String getEvaluation_count() {
		return evaluation_count;
	}
}
