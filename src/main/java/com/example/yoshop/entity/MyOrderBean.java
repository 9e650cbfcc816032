/*
 * An order-list row holding the id, amount, time, picture list, state, content, goods id and
 * payment code, all set by one constructor and never changed.
 */
package com.example.yoshop.entity;

import java.util.List;

/** 我的订单列表的一行 */
public class MyOrderBean {
	private String order_id;
	private String order_amount;
	private String add_time;
	private List<String> pic;
	private String state;
	private String content;
	private String goods_id;
	private String payment_code;

	public MyOrderBean(String order_id, String order_amount, String add_time, List<String> pic, String state,
			String content, String goods_id, String payment_code) {
		this.order_id = order_id;
		this.order_amount = order_amount;
		this.add_time = add_time;
		// Stores the given list itself rather than a copy, so the caller's later changes show
		// through getPic.
		this.pic = pic;
		this.state = state;
		this.content = content;
		this.goods_id = goods_id;
		this.payment_code = payment_code;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getAdd_time() {
		return add_time;
	}

	public List<String> getPic() {
		return pic;
	}

	/**
	 * state and payment_code are strings and must be compared as text.
	 */
	public String getState() {
		return state;
	}

	public String getContent() {
		return content;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getPayment_code() {
		return payment_code;
	}
}
