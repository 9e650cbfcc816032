/*
 * Holds one favorites row; every field can be set, but only the favorite id and the goods id,
 * image, name and price can be read back.
 */
package com.example.yoshop.entity;

// 收藏的商品 (member_favorites&op=favorites_list 的一项)
public class CollectBean {
	private String fav_id;
	private String fav_time;
	private String fav_type;
	private String goods_id;
	private String goods_image;
	private String goods_name;
	/**
	 * The price is kept as received text, so sums need parsing first.
	 */
	private String goods_price;
	private String member_id;

	/**
	 * fav_time, fav_type and member_id are write-only through this class.
	 */
	public void setFav_id(String fav_id) {
		this.fav_id = fav_id;
	}

	public void setFav_time(String fav_time) {
		this.fav_time = fav_time;
	}

	public void setFav_type(String fav_type) {
		this.fav_type = fav_type;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getFav_id() {
		return fav_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}
}
