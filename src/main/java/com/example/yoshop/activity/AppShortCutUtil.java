package com.example.yoshop.activity;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标：把未读数发给桌面（launcher 的角标广播 BADGE_COUNT_UPDATE），不显示时发 0。
 */
public class AppShortCutUtil {

	public static void addNumShortCut(Context context, Class<?> clazz, boolean isShowNum, String num, boolean isStroke) {
		int count = 0;
		if (isShowNum) {
			try {
				count = Integer.parseInt(num);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", clazz.getName());
		context.sendBroadcast(intent);
	}
}
