package com.example.yoshop.entity;

/**
 * 送货员订单列表中的收货地址（订单的 address 对象里的 address 文字）
 */
public class Address {
	/**
	 * A single text field holding the address.
	 */
	private String addre;

	public String getAddre() {
		return addre;
	}

	public void setAddre(String addre) {
		this.addre = addre;
	}
}
