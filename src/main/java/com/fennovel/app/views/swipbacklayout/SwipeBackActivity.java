/*
 * Base activity that wraps its content in a SwipeBackLayout. The layout is built in onCreate and
 * moved into the window in onPostCreate, after subclasses have set their content.
 */
package com.fennovel.app.views.swipbacklayout;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Activity that can be closed by swiping its content off from the left edge. The swipe layout
 * exists from onCreate and takes the content in onPostCreate.
 */
public class SwipeBackActivity extends FragmentActivity {
	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the subclass's onCreate has called setContentView, so the decor already holds
		// the finished content when it is moved.
		mSwipeBackLayout.attachToActivity(this);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	public void setSwipeBackEnable(boolean enable) {
		// Call this only after onCreate, since the layout field is null before then.
		mSwipeBackLayout.setEnableGesture(enable);
	}
}
