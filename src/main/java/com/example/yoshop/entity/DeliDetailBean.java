/*
 * A plain holder for one goods line, with every value a String that has a matching getter and
 * setter.
 */
package com.example.yoshop.entity;

/**
 * 订单详情中的一件商品（goods_id, goods_name, goods_num, goods_price, subtotal）
 */
public class DeliDetailBean {
	private String goods_id;
	private String goods_name;
	private String goods_num;
	private String goods_price;
	private String subtotal;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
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

	public String getSubtotal() {
		return subtotal;
	}

	/**
	 * subtotal is stored as given, not computed here from goods_num and goods_price.
	 */
	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}
}
