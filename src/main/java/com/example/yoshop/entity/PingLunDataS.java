/*
 * Joins a PingLunBean summary of review counts with a list of PingLunInfosBean entries, one per
 * review, through plain getters and setters.
 */
package com.example.yoshop.entity;

import java.util.List;

public class PingLunDataS {
/**
 * The summary object is held by reference.
 */
private PingLunBean goods_evaluate_info_num;
/**
 * Null until setGoods_evaluate_infos runs, so code that iterates it has to allow for that.
 */
private List<PingLunInfosBean> goods_evaluate_infos;
public PingLunBean getGoods_evaluate_info_num() {
	return goods_evaluate_info_num;
}
public void setGoods_evaluate_info_num(PingLunBean goods_evaluate_info_num) {
	this.goods_evaluate_info_num = goods_evaluate_info_num;
}
public List<PingLunInfosBean> getGoods_evaluate_infos() {
	return goods_evaluate_infos;
}
public void setGoods_evaluate_infos(List<PingLunInfosBean> goods_evaluate_infos) {
	this.goods_evaluate_infos = goods_evaluate_infos;
}
@Override
public String toString() {
	return "PingLunDataS [goods_evaluate_info_num=" + goods_evaluate_info_num + ", goods_evaluate_infos="
			+ goods_evaluate_infos + "]";
}

}
