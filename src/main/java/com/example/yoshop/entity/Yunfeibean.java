package com.example.yoshop.entity;

/** 运费档: the time limit (in minutes) of a freight rate */
public class Yunfeibean {
	private String time;

	/**
	 * There is no setter or constructor: only a reflective parser sets time; otherwise it is null.
	 */
	public String getTime() {
		return time;
	}
}
