/*
 * Wraps one list of RecommendGoodsTuijian items; RecommendGoodsTuijianAll nests an instance of it
 * under datas.
 */
package com.example.yoshop.entity;

import java.util.List;

public class RecommendGoodsTuijianDatas {
private List<RecommendGoodsTuijian> goods_tuijian_lists;

public RecommendGoodsTuijianDatas(List<RecommendGoodsTuijian> goods_tuijian_lists) {
	super();
	this.goods_tuijian_lists = goods_tuijian_lists;
}

public RecommendGoodsTuijianDatas() {
	super();
}

public List<RecommendGoodsTuijian> getGoods_tuijian_lists() {
	return goods_tuijian_lists;
}

public void setGoods_tuijian_lists(List<RecommendGoodsTuijian> goods_tuijian_lists) {
	this.goods_tuijian_lists = goods_tuijian_lists;
}

@Override
public String toString() {
	// Uses the list's own toString, so each item prints as its own toString does, and a null list
	// prints as null.
	return "RecommendGoodsTuijianDatas [goods_tuijian_lists=" + goods_tuijian_lists + "]";
}

}
