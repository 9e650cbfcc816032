/*
 * Wraps a list of RecommendGoods items and is itself nested as datas inside
 * RecommendGroupDatasAll.
 */
package com.example.yoshop.entity;

import java.util.List;

public class RecommendGroupDatas {
	private int code;
private List<RecommendGoods> datas;

/**
 * Stores the list reference without copying it.
 */
public RecommendGroupDatas(List<RecommendGoods> datas) {
	super();
	this.datas = datas;
}

public RecommendGroupDatas() {
	super();
}

public List<RecommendGoods> getDatas() {
	return datas;
}

public void setDatas(List<RecommendGoods> datas) {
	this.datas = datas;
}

@Override
public String toString() {
	return "RecommendGroupDatas [datas=" + datas + "]";
}


}
