/*
 * Holds four string fields for one category entry. They are filled either by the four-argument
 * constructor or by setters after the empty one.
 */
package com.example.yoshop.entity;

//二级分类列表数据
public class Assortment {
private String gc_id;
private String gc_name;
private String gc_pic;//图片地址
private String goods_class;//分类名称

public String getGoods_class() {
	return goods_class;
}
public void setGoods_class(String goods_class) {
	this.goods_class = goods_class;
}
public String getGc_id() {
	return gc_id;
}
public void setGc_id(String gc_id) {
	this.gc_id = gc_id;
}
public String getGc_name() {
	return gc_name;
}
public void setGc_name(String gc_name) {
	this.gc_name = gc_name;
}
public String getGc_pic() {
	return gc_pic;
}
public void setGc_pic(String gc_pic) {
	this.gc_pic = gc_pic;
}
public Assortment(String gc_id, String gc_name, String gc_pic,String goods_class) {
	super();
	this.gc_id = gc_id;
	this.gc_name = gc_name;
	this.gc_pic = gc_pic;
	this.goods_class=goods_class;
}
/**
 * Leaves all four fields null for setters to fill.
 */
public Assortment() {
	super();
}



@Override
public String toString() {
	// Prints gc_id, gc_name and gc_pic only; goods_class does not appear in this output.
	return "Assortment [gc_id=" + gc_id + ", gc_name=" + gc_name + ", gc_pic=" + gc_pic + "]";
}

}
