/*
 * A goods line for an order's detail, set once in the constructor.
 */
package com.example.yoshop.entity;

/** 订单详情的商品行 */
public class OrderDetailBean {
	private String goods_name;
	private String goods_image_url;
	private String goods_price;
	private String goods_num;
	private String goods_pay_price;

	public OrderDetailBean(String goods_name, String goods_image_url, String goods_price, String goods_num,
			String goods_pay_price) {
		this.goods_name = goods_name;
		// goods_image_url and goods_price are stored but have no getters here; only name, quantity
		// and paid price can be read back.
		this.goods_image_url = goods_image_url;
		this.goods_price = goods_price;
		this.goods_num = goods_num;
		this.goods_pay_price = goods_pay_price;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public String getGoods_pay_price() {
		return goods_pay_price;
	}
}
