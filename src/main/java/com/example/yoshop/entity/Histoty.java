/*
 * A browsing-history entry of four strings, set once in the constructor.
 */
package com.example.yoshop.entity;

// 浏览记录 (member_favorites&op=view_list 的一项)
public class Histoty {
	private String goods_id;
	private String goods_image_url;
	private String goods_name;
	private String goods_price;

	/**
	 * The image URL comes second, before the name; all four are Strings, so a swap still compiles.
	 */
	public Histoty(String goods_id, String goods_image_url, String goods_name, String goods_price) {
		this.goods_id = goods_id;
		this.goods_image_url = goods_image_url;
		this.goods_name = goods_name;
		this.goods_price = goods_price;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}
}
