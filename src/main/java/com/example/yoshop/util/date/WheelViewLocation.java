/*
 * A location-picker wheel with no behaviour of its own, passing each constructor's arguments
 * straight up to WheelView.
 */
package com.example.yoshop.util.date;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 选地区用的滚轮，与 WheelView 相同。
 */
public class WheelViewLocation extends WheelView {

	public WheelViewLocation(Context context) {
		super(context);
	}

	public WheelViewLocation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
