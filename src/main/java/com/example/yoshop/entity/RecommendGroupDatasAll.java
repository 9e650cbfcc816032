/*
 * Pairs an int code with a RecommendGroupDatas object, giving a chain from this object through
 * datas to its RecommendGoods list.
 */
package com.example.yoshop.entity;

public class RecommendGroupDatasAll {
private int code;
private RecommendGroupDatas datas;

public RecommendGroupDatasAll(int code, RecommendGroupDatas datas) {
	super();
	this.code = code;
	this.datas = datas;
}

/**
 * Leaves code at 0 and datas null for setters to fill.
 */
public RecommendGroupDatasAll() {
	super();
}

public int getCode() {
	return code;
}

public void setCode(int code) {
	this.code = code;
}

public RecommendGroupDatas getDatas() {
	return datas;
}

public void setDatas(RecommendGroupDatas datas) {
	this.datas = datas;
}

@Override
public String toString() {
	return "RecommendGroupDatasAll [code=" + code + ", datas=" + datas + "]";
}

}
