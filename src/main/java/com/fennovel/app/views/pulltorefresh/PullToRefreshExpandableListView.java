/*
 * Supplies a DockingExpandableListView as the inner view of the pull-to-refresh behaviour through
 * the createRefreshableView override, and both constructors pass straight through to the base.
 */
package com.fennovel.app.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.fennovel.app.views.dockexpandablelistView.view.DockingExpandableListView;

/**
 * Pull-to-refresh wrapper round a DockingExpandableListView.
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<DockingExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected DockingExpandableListView createRefreshableView(Context context) {
		// A fresh view built from the context alone, so attributes given to the wrapper do not
		// reach it.
		return new DockingExpandableListView(context);
	}
}
