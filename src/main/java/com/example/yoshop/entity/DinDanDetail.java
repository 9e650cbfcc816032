/*
 * Holds one order's number, times, amount and payment and shipping details, together with the
 * receiver's name, address and phone, each as a String.
 */
package com.example.yoshop.entity;

/**
 * 订单详情（已取消、已完成订单页面）：订单信息和收货人信息
 */
public class DinDanDetail {
	private String order_sn;
	private String add_time;
	/**
	 * The field keeps this spelling, and its getter and setter use it as is.
	 */
	private String finnshed_time;
	private String order_amount;
	private String order_id;
	private String payment_code;
	private String shipping_time;
	private String reciver_name;
	private String address;
	private String phone;

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	/**
	 * Times are stored as the received text, with no parsing or formatting here.
	 */
	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getFinnshed_time() {
		return finnshed_time;
	}

	public void setFinnshed_time(String finnshed_time) {
		this.finnshed_time = finnshed_time;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	/**
	 * order_id and payment_code can be set but have no getters here.
	 */
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setPayment_code(String payment_code) {
		this.payment_code = payment_code;
	}

	public String getShipping_time() {
		return shipping_time;
	}

	public void setShipping_time(String shipping_time) {
		this.shipping_time = shipping_time;
	}

	public String getReciver_name() {
		return reciver_name;
	}

	public void setReciver_name(String reciver_name) {
		this.reciver_name = reciver_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
