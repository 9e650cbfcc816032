/*
 * Groups two lists for the home page: RecommendHomepager items in xianshi_list and
 * RecommendGoodsTuijian items in goods_tuijian_lists. Each list can be set through the constructor
 * or its setter.
 */
package com.example.yoshop.entity;

import java.util.List;

//首页goods
public class Datas {
private List<RecommendHomepager> xianshi_list;//精选数据
private List<RecommendGoodsTuijian> goods_tuijian_lists;//猜你喜欢数据
@Override
public String toString() {
	return "Datas [xianshi_list=" + xianshi_list + ", goods_tuijian_lists=" + goods_tuijian_lists
			+ "]";
}
/**
 * Keeps the given list references without copying them, so later changes to those lists show
 * through this object.
 */
public Datas(List<RecommendHomepager> xianshi_list, List<RecommendGoodsTuijian> goods_tuijian_lists) {
	super();
	this.xianshi_list = xianshi_list;
	this.goods_tuijian_lists = goods_tuijian_lists;
}
public Datas() {
	super();
}
public List<RecommendHomepager> getXianshi_list() {
	return xianshi_list;
}
public void setXianshi_list(List<RecommendHomepager> xianshi_list) {
	this.xianshi_list = xianshi_list;
}
public List<RecommendGoodsTuijian> getGoods_tuijian_lists() {
	return goods_tuijian_lists;
}
public void setGoods_tuijian_lists(List<RecommendGoodsTuijian> goods_tuijian_lists) {
	this.goods_tuijian_lists = goods_tuijian_lists;
}

}
