package com.example.yoshop.adapter;

import java.util.List;

/**
 * 字符串列表的滚轮适配器，两种 WheelView（custom 和 util.date）都能用。
 */
public class ArrayWheelAdapter implements WheelAdapter, com.example.yoshop.util.date.WheelAdapter {

	private List<String> list;

	public ArrayWheelAdapter(List<String> list) {
		this.list = list;
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public String getItem(int index) {
		String value = "";
		if (index >= 0 && index < list.size()) {
			value = list.get(index);
		}
		return value;
	}

	@Override
	public int getMaximumLength() {
		int length = 0;
		for (String item : list) {
			length = Math.max(length, item.length());
		}
		return length;
	}
}
