/*
 * Holds one category entry, set once by the constructor and read only through getters.
 */
package com.example.yoshop.entity;

// 二级分类 (act=goods_class 的 goods_class 项); goods_class 为 "0" 时没有下一级
public class TwoAssortment {
	private String gc_id;
	private String gc_name;
	/**
	 * goods_class stays a String, so a check for the no-next-level case must compare text rather
	 * than numbers.
	 */
	private String goods_class;
	/**
	 * The grey and red logo urls are kept separately, and this class does not choose between them.
	 */
	private String gc_logo_grey;
	private String gc_logo_red;

	public TwoAssortment(String gc_id, String gc_name, String goods_class, String gc_logo_grey, String gc_logo_red) {
		this.gc_id = gc_id;
		this.gc_name = gc_name;
		this.goods_class = goods_class;
		this.gc_logo_grey = gc_logo_grey;
		this.gc_logo_red = gc_logo_red;
	}

	public String getGc_id() {
		return gc_id;
	}

	public String getGc_name() {
		return gc_name;
	}

	public String getGoods_class() {
		return goods_class;
	}

	public String getGc_logo_grey() {
		return gc_logo_grey;
	}

	public String getGc_logo_red() {
		return gc_logo_red;
	}
}
