/*
 * One area's name, readable through a getter; the class has no setter.
 */
package com.example.yoshop.entity;

/** 省市区三级联动中的一个地区（MWheelAdapter 显示它的名字） */
public class Privince {
	private String area_name;

	public String getArea_name() {
		return area_name;
	}
}
