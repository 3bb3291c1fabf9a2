/*
 * Contract between WheelView and its row source; the count bounds the indexes the wheel asks
 * getItem for.
 */
package com.fennovel.app.views.wheelview.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the rows of a WheelView.
 */
public interface WheelViewAdapter {
	/**
	 * A count of zero gives a wheel that draws nothing and ignores touches.
	 */
	int getItemsCount();

	/**
	 * The row view for an index. convertView is the view this adapter returned for the same index
	 * before, or null the first time; parent may be null.
	 */
	View getItem(int index, View convertView, ViewGroup parent);
}
