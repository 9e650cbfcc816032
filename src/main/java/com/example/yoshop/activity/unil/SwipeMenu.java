package com.example.yoshop.activity.unil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行列表项左滑后露出的菜单，由界面的 SwipeMenuCreator 往里加菜单项。
 */
public class SwipeMenu {
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
