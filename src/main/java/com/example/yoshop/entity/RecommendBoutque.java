/*
 * Wraps one list of RecommendGoodsTeSe items in goods_list.
 */
package com.example.yoshop.entity;

import java.util.List;

public class RecommendBoutque {
	//特色数据
private List<RecommendGoodsTeSe> goods_list;

/**
 * The parameter goods_tese_list is stored in goods_list, which is the name the getter and setter
 * use.
 */
public RecommendBoutque(List<RecommendGoodsTeSe> goods_tese_list) {
	super();
	this.goods_list = goods_tese_list;
}

public RecommendBoutque() {
	super();
}

public List<RecommendGoodsTeSe> getGoods_list() {
	return goods_list;
}

public void setGoods_list(List<RecommendGoodsTeSe> goods_list) {
	this.goods_list = goods_list;
}

@Override
public String toString() {
	return "RecommendBoutque [goods_list=" + goods_list + "]";
}


}
