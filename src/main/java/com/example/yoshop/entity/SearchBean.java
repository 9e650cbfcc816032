/*
 * Carries one goods entry as four String fields with plain getters and setters. Nothing is
 * validated or converted, so the price stays text and callers must parse it before doing any
 * arithmetic.
 */
package com.example.yoshop.entity;

// 买过或看过的商品 (member_cart&op=buy_list 的一项)
public class SearchBean {
	private String goods_id;
	private String goods_image_url;
	private String goods_name;
	private String goods_price;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}

	public void setGoods_image_url(String goods_image_url) {
		this.goods_image_url = goods_image_url;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
}
