/*
 * A category entry reduced to an id and a name, both set by the constructor and read-only
 * afterwards.
 */
package com.example.yoshop.entity;

// 三级分类 (act=goods_class 的 goods_class 项)
public class ThreeAssoryment {
	private String gc_id;
	private String gc_name;

	public ThreeAssoryment(String gc_id, String gc_name) {
		this.gc_id = gc_id;
		this.gc_name = gc_name;
	}

	public String getGc_id() {
		return gc_id;
	}

	public String getGc_name() {
		return gc_name;
	}
}
