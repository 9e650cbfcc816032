package com.example.yoshop.util.date;

/**
 * Same contract as OnWheelChangedListener, but for WheelViewLocation wheels.
 */
public interface OnWheelChangeLocation {
	/**
	 * Callback method to be invoked when current item changed
	 *
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(WheelViewLocation wheel, int oldValue, int newValue);
}
