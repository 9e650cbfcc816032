/*
 * Package-private wrapper that pairs an int code with a RecommendGoodsTuijianDatas object, which
 * in turn holds the recommended goods list.
 */
package com.example.yoshop.entity;

class RecommendGoodsTuijianAll {
	private int code;

	private RecommendGoodsTuijianDatas datas;

	public RecommendGoodsTuijianAll(int code, RecommendGoodsTuijianDatas datas) {
		super();
		this.code = code;
		this.datas = datas;
	}

	/**
	 * Leaves code at 0 and datas null until the setters run.
	 */
	public RecommendGoodsTuijianAll() {
		super();
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public RecommendGoodsTuijianDatas getDatas() {
		return datas;
	}

	public void setDatas(RecommendGoodsTuijianDatas datas) {
		this.datas = datas;
	}

	@Override
	public String toString() {
		return "RecommendGoodsTuijianAll [code=" + code + ", datas=" + datas + "]";
	}
	
	
}
