/*
 * Carries one goods row of a checkout list as five String fields with getters and setters. It is
 * Serializable, so rows can go through Java serialization, for example as an Intent extra. No
 * serialVersionUID is declared, so the default computed id applies.
 */
package com.example.yoshop.entity;

import java.io.Serializable;

/** 购物车结算的商品清单行 */
public class ShangpinQingDanBean implements Serializable {
	private String cart_id;
	private String goods_name;
	private String goods_num;
	private String goods_price;
	/**
	 * The total is stored as its own text value and is not computed here from goods_num and
	 * goods_price.
	 */
	private String goods_total;

	public String getCart_id() {
		return cart_id;
	}

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_total() {
		return goods_total;
	}

	public void setGoods_total(String goods_total) {
		this.goods_total = goods_total;
	}
}
