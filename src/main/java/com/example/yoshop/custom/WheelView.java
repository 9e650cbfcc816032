/*
 * Adds a second listener list to the date-package wheel: on each value change the superclass
 * notification runs first, then every listener added here is called in the order it was added.
 */
package com.example.yoshop.custom;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * util.date.WheelView 的滚轮，换项时还通知本包的 OnWheelChangedListener。
 */
public class WheelView extends com.example.yoshop.util.date.WheelView {
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void notifyChangingListeners(int oldValue, int newValue) {
		super.notifyChangingListeners(oldValue, newValue);
		// A listener added twice is called twice.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}
}
