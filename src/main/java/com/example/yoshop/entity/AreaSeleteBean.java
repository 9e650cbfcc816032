/*
 * Pairs an int code with a list of AreaSeleteBeanAll entries, set and read through plain
 * accessors.
 */
package com.example.yoshop.entity;

import java.util.List;

//三级联动Bean
public class AreaSeleteBean {
private int code;

/**
 * Null until setDatas runs, because the class declares no constructor that sets it.
 */
private List<AreaSeleteBeanAll> datas;

public int getCode() {
	return code;
}

public void setCode(int code) {
	this.code = code;
}

public List<AreaSeleteBeanAll> getDatas() {
	return datas;
}

public void setDatas(List<AreaSeleteBeanAll> datas) {
	this.datas = datas;
}

@Override
public String toString() {
	return "AreaSeleteBean [code=" + code + ", datas=" + datas + "]";
}

}
