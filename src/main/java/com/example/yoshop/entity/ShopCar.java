/*
 * An immutable cart row. The constructor sets all eight String fields and only getters follow, so
 * a changed quantity or price means building a new object.
 */
package com.example.yoshop.entity;

// 购物车的一行 (member_cart&op=cart_list 的 cart_list 项)
public class ShopCar {
	private String img;
	private String name;
	private String num;
	/**
	 * price and goods_price are two separate values, and nothing in this class relates one to the
	 * other.
	 */
	private String price;
	private String goods_price;
	/**
	 * zhekou is stored and returned exactly as given; no discount arithmetic happens here.
	 */
	private String zhekou;
	private String cart_id;
	private String goods_id;

	public ShopCar(String img, String name, String num, String price, String goods_price, String zhekou, String cart_id, String goods_id) {
		this.img = img;
		this.name = name;
		this.num = num;
		this.price = price;
		this.goods_price = goods_price;
		this.zhekou = zhekou;
		this.cart_id = cart_id;
		this.goods_id = goods_id;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getPrice() {
		return price;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getZhekou() {
		return zhekou;
	}

	public String getCart_id() {
		return cart_id;
	}

	public String getGoods_id() {
		return goods_id;
	}
}
