/*
 * TextView used as a button. Its only addition, setBackGround, builds a state list from two
 * rounded rectangles. The pressed entry is added first because a StateListDrawable uses the first
 * entry that matches, and the empty entry matches any state.
 */
package com.fennovel.app.views.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView used as a small button: setBackGround gives it a rounded background in one colour,
 * and another while pressed.
 */
public class ButtonTextView extends TextView {

	public ButtonTextView(Context context) {
		super(context);
	}

	public ButtonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setBackGround(int normalColor, int pressedColor) {
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[]{android.R.attr.state_pressed}, roundRect(pressedColor));
		// The empty state set matches every state, so it has to come after the pressed entry.
		background.addState(new int[]{}, roundRect(normalColor));
		setBackgroundDrawable(background);
	}

	private GradientDrawable roundRect(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// 4 dp corners: at density 3 that is 12 px.
		drawable.setCornerRadius(4 * getResources().getDisplayMetrics().density);
		return drawable;
	}
}
