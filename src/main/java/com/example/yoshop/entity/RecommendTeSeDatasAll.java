/*
 * Pairs an int code with a RecommendBoutque whose goods_list holds the RecommendGoodsTeSe items;
 * reach them through getDatas().getGoods_list().
 */
package com.example.yoshop.entity;

public class RecommendTeSeDatasAll {
private int code;
private RecommendBoutque datas;

public RecommendTeSeDatasAll(int code, RecommendBoutque datas) {
	super();
	this.code = code;
	this.datas = datas;
}

/**
 * With this constructor getDatas returns null until setDatas runs, so that chained call would
 * throw.
 */
public RecommendTeSeDatasAll() {
	super();
}

public int getCode() {
	return code;
}

public void setCode(int code) {
	this.code = code;
}

public RecommendBoutque getDatas() {
	return datas;
}

public void setDatas(RecommendBoutque datas) {
	this.datas = datas;
}

@Override
public String toString() {
	return "RecommendTeSeDatasAll [code=" + code + ", datas=" + datas + "]";
}

}
