/*
 * Holds one saved address row as strings: the receiver, place name and street text, province, city
 * and district with their codes, coordinates, phone and default flag. Being Serializable lets it
 * travel in an Intent extra or a Bundle between screens.
 */
package com.example.yoshop.entity;

import java.io.Serializable;

/** 收货地址 (address_lbs list row) */
public class AddressInfo implements Serializable {
	/**
	 * Every field must stay serializable for that; adding a field whose type is not Serializable
	 * would make serializing the object fail.
	 */
	private String address_id;
	private String member_id;
	private String revicer_name;
	private String name;
	private String address;
	private String province;
	private String pcode;
	private String city;
	private String citycode;
	private String district;
	private String adcode;
	private String gridcode;
	/**
	 * Longitude and latitude stay strings and must be parsed before any numeric use.
	 */
	private String lon;
	private String lat;
	private String phone;
	private String is_default;

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	/**
	 * member_id has a setter but no getter here.
	 */
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getRevicer_name() {
		return revicer_name;
	}

	public void setRevicer_name(String revicer_name) {
		this.revicer_name = revicer_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAdcode() {
		return adcode;
	}

	public void setAdcode(String adcode) {
		this.adcode = adcode;
	}

	public String getGridcode() {
		return gridcode;
	}

	public void setGridcode(String gridcode) {
		this.gridcode = gridcode;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIs_default() {
		return is_default;
	}

	/**
	 * The default flag is text, so compare it as a string.
	 */
	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
}
