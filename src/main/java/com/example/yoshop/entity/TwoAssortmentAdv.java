/*
 * An advertised goods entry. The full constructor sets all six fields, while the empty constructor
 * leaves every field null.
 */
package com.example.yoshop.entity;

// 二级分类页的广告商品 (act=goods_class 的 goods_adv 项)
public class TwoAssortmentAdv {
	private String goods_id;
	private String goods_name;
	private String goods_jingle;
	private String goods_image;
	private String store_id;
	private String goods_price;

	public TwoAssortmentAdv(String goods_id, String goods_name, String goods_jingle, String goods_image, String store_id, String goods_price) {
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.goods_jingle = goods_jingle;
		this.goods_image = goods_image;
		this.store_id = store_id;
		this.goods_price = goods_price;
	}

	/**
	 * After this constructor only goods_image can be filled, through its setter. goods_id stays
	 * null, so getGoods_id returns null.
	 */
	public TwoAssortmentAdv() {
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_image() {
		return goods_image;
	}

	/**
	 * This is the only setter, so the image is the only field that can change after construction.
	 */
	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}
}
