/*
 * Pull-to-refresh wrapper whose inner view is a plain ListView. setAdapter, setOnItemClickListener
 * and setSelection forward to that inner list, so callers need not fetch it with
 * getRefreshableView.
 */
package com.fennovel.app.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView. Item positions count the pull header row as 0.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		// Built from the context alone, so XML attributes of the wrapper are not applied to the
		// list.
		return new ListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setSelection(int position) {
		// The position goes to the inner ListView unchanged.
		getRefreshableView().setSelection(position);
	}
}
