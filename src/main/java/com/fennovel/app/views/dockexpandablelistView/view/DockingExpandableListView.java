/*
 * The header view is never added as a child: updateDockingHeader measures and lays it out by hand
 * on every scroll and layout, dispatchDraw paints it over the rows, and dispatchTouchEvent routes
 * taps on it. The list is its own scroll listener and forwards events to any outside one, so
 * header updates cannot be displaced.
 */
package com.fennovel.app.views.dockexpandablelistView.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.fennovel.app.views.dockexpandablelistView.controller.IDockingController;
import com.fennovel.app.views.dockexpandablelistView.controller.IDockingHeaderUpdateListener;

/**
 * ExpandableListView that keeps the header of the group being scrolled through docked at its
 * top. The adapter must implement IDockingController, which decides from the first visible row
 * whether the header is hidden, being pushed up by the next group, or docked. A tap on the docked
 * header acts as a tap on that group's row.
 */
public class DockingExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
	private View mDockingHeader;
	private IDockingHeaderUpdateListener mListener;
	private OnScrollListener mOuterScrollListener;
	private boolean mDockingHeaderVisible;
	private int mDockingHeaderTop;
	private int mDockingHeaderGroup = -1;
	private boolean mDockingHeaderExpanded;
	private boolean mHeaderTouched;

	public DockingExpandableListView(Context context) {
		super(context);
		// Goes to super, because this class's setOnScrollListener only stores an outside listener.
		super.setOnScrollListener(this);
	}

	public DockingExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public void setDockingHeader(View header, IDockingHeaderUpdateListener listener) {
		mDockingHeader = header;
		mListener = listener;
		// A header built without a parent has no layout params, so it gets full-width, wrap-height
		// list-row ones.
		if (header.getLayoutParams() == null) {
			header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		mDockingHeaderGroup = -1;
		requestLayout();
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// The outside listener gets every scroll event, and onScroll updates the header before
		// passing it on.
		mOuterScrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOuterScrollListener != null) {
			mOuterScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		updateDockingHeader(firstVisibleItem);
		if (mOuterScrollListener != null) {
			mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// A layout follows a data change, so the header is filled again even for the same group.
		mDockingHeaderGroup = -1;
		updateDockingHeader(getFirstVisiblePosition());
	}

	private void updateDockingHeader(int firstVisibleItem) {
		ExpandableListAdapter adapter = getExpandableListAdapter();
		if (mDockingHeader == null || !(adapter instanceof IDockingController) || getChildCount() == 0) {
			setDockingHeaderVisible(false);
			return;
		}
		// The flat position counts header rows and expanded children; the packed form splits it
		// into group and child.
		long packed = getExpandableListPosition(firstVisibleItem);
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
			// Rows added with addHeaderView have no group.
			setDockingHeaderVisible(false);
			return;
		}
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD ? getPackedPositionChild(packed) : -1;
		int state = ((IDockingController) adapter).getDockingState(group, child);
		if (state == IDockingController.DOCKING_HEADER_HIDDEN) {
			setDockingHeaderVisible(false);
			return;
		}
		boolean expanded = isGroupExpanded(group);
		// Refilling only for a new group or a flip of its expanded state keeps onUpdate off the
		// per-frame scroll path.
		if (group != mDockingHeaderGroup || expanded != mDockingHeaderExpanded) {
			mDockingHeaderGroup = group;
			mDockingHeaderExpanded = expanded;
			if (mListener != null) {
				mListener.onUpdate(mDockingHeader, group, expanded);
			}
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The width matches the list's inner width exactly; the height is left free, so the header
		// takes the height it wants.
		mDockingHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mDockingHeader.getMeasuredHeight();
		mDockingHeader.layout(0, 0, width, height);
		mDockingHeaderTop = 0;
		if (state == IDockingController.DOCKING_HEADER_DOCKING) {
			// The first row is the group's last child: the header slides up with its bottom.
			int bottom = getChildAt(0).getBottom();
			if (bottom < height) {
				// E.g. a 60 px header with the first row ending at 40 gets top −20, pushed up with
				// that row; it stays at 0 once the row's bottom is 60 or more.
				mDockingHeaderTop = bottom - height;
			}
		}
		setDockingHeaderVisible(true);
	}

	private void setDockingHeaderVisible(boolean visible) {
		mDockingHeaderVisible = visible;
		// Invalidated even when the visibility is unchanged, since the header's top or content may
		// have moved.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDockingHeaderVisible) {
			canvas.save();
			// The header was laid out at 0,0, so the canvas is moved to the list's padded corner
			// plus the docking offset.
			canvas.translate(getPaddingLeft(), getPaddingTop() + mDockingHeaderTop);
			mDockingHeader.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// The down event decides for the whole gesture: if it lands on the drawn header, no
			// event of that gesture reaches the rows beneath.
			mHeaderTouched = mDockingHeaderVisible && ev.getY() >= getPaddingTop() + mDockingHeaderTop
					&& ev.getY() < getPaddingTop() + mDockingHeaderTop + mDockingHeader.getHeight();
		}
		if (!mHeaderTouched) {
			return super.dispatchTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_UP) {
			mHeaderTouched = false;
			int group = mDockingHeaderGroup;
			// The group's flat position and id make performItemClick act as a tap on the group
			// row, and setSelectedGroup then brings that group's row to the top.
			int flatPosition = getFlatListPosition(getPackedPositionForGroup(group));
			performItemClick(mDockingHeader, flatPosition, getExpandableListAdapter().getGroupId(group));
			setSelectedGroup(group);
		} else if (action == MotionEvent.ACTION_CANCEL) {
			mHeaderTouched = false;
		}
		return true;
	}
}
