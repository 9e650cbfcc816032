/*
 * Carries one delivery address as strings, with receiver name and phone read back under other
 * names than their fields.
 */
package com.example.yoshop.entity;

/** 收货地址 (the datas list of address_lbs, as the quick-buy screens read it) */
public class AddressBean {
	/**
	 * Every value, ids and the default flag included, is a String, so comparisons need string
	 * equality or parsing.
	 */
	private String address;
	private String address_id;
	private String area_id;
	private String area_info;
	private String city_id;
	private String is_default;
	private String member_id;
	private String mob_phone;
	private String true_name;
	private String vid;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	/**
	 * area_id, area_info, city_id, is_default, member_id and vid can be set here but have no
	 * getters in this class.
	 */
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setArea_info(String area_info) {
		this.area_info = area_info;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public void setMob_phone(String mob_phone) {
		this.mob_phone = mob_phone;
	}

	/** 收货人: the receiver's true name */
	public String getRevicer_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	/** 收货人电话: the receiver's mobile phone */
	public String getPhone() {
		return mob_phone;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
}
