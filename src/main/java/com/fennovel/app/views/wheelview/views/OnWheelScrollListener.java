/*
 * The wheel calls started on the first move of a touch, and finished on its up or cancel.
 */
package com.fennovel.app.views.wheelview.views;

/**
 * Hears a drag of the wheel start and end.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
