package com.example.yoshop.custom;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * @param newValue the current value of this wheel
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
