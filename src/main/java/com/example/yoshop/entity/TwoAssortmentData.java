/*
 * Groups a list of TwoAssortment entries with a list of TwoAssortmentAdv entries, set together
 * through the constructor or one at a time through setters.
 */
package com.example.yoshop.entity;

import java.util.List;

public class TwoAssortmentData {
private List<TwoAssortment> list_assort;
private List<TwoAssortmentAdv> goods_adv;
public List<TwoAssortment> getList_assort() {
	return list_assort;
}
public void setList_assort(List<TwoAssortment> list_assort) {
	this.list_assort = list_assort;
}
public List<TwoAssortmentAdv> getGoods_adv() {
	return goods_adv;
}
public void setGoods_adv(List<TwoAssortmentAdv> goods_adv) {
	this.goods_adv = goods_adv;
}


public TwoAssortmentData(List<TwoAssortment> list_assort, List<TwoAssortmentAdv> goods_adv) {
	super();
	this.list_assort = list_assort;
	this.goods_adv = goods_adv;
}
/**
 * Leaves both lists null, so the getters return null until the setters have run.
 */
public TwoAssortmentData() {
	super();
}
@Override
public String toString() {
	return "TwoAssortmentData [list_assort=" + list_assort + ", goods_adv=" + goods_adv + "]";
}

}
