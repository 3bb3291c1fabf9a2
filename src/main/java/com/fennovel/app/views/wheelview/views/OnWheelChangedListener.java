/*
 * The wheel calls this after its current index has moved, and skips the call when the index did
 * not change.
 */
package com.fennovel.app.views.wheelview.views;

/**
 * Hears the wheel's current item change, during a drag or from setCurrentItem.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
