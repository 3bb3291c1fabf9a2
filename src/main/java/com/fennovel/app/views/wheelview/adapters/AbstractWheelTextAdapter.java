/*
 * Base wheel adapter for plain-text rows. getItem styles a new TextView once, reuses the
 * convertView it is handed back, and on every call only replaces the text with getItemText.
 */
package com.fennovel.app.views.wheelview.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose rows are centred TextViews showing getItemText(index). Subclasses give the
 * count and the texts, and may override getItem to style the rows.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// convertView is cast to TextView, which holds as long as this adapter created it.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setTextColor(Color.BLACK);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			// 8 dp in pixels: at density 2 that is 16 px on each side.
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			view.setPadding(padding, padding, padding, padding);
			view.setMaxLines(1); // not setSingleLine: a centred single line scrolls out of sight in a row drawn without a window
		}
		// Set on every call, for new and reused views alike, so a row always shows the text for
		// the index it is asked for.
		view.setText(getItemText(index));
		return view;
	}
}
