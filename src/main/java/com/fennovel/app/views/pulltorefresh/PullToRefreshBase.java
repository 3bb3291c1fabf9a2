/*
 * onInterceptTouchEvent watches the moves the list handles and takes the gesture over once
 * tryStartDrag finds a pull past the slop at an end the mode allows. onTouchEvent then sizes that
 * end's row from the pull and, on release, starts a refresh or collapses it. mSide, mRefreshing
 * and mDragging are shared by all of this, and onRefreshComplete() resets them. While refreshing
 * no touch is taken, so the list scrolls freely and no second pull starts.
 */
package com.fennovel.app.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * Wraps a list that can be refreshed by pulling it down past its top (start) or, in Mode.BOTH,
 * up past its bottom (end). The list gets one header row and one footer row, empty until they
 * show the loading spinner, so list positions start at 1 for the first adapter row.
 * A pull far enough starts a refresh and calls the listener; isHeaderShown / isFooterShown tell
 * which end it came from, until onRefreshComplete() ends it. setRefreshing() and
 * setAutoPullUpLoading(true) show the spinner at the top or the bottom without calling the
 * listener: the caller loads by itself.
 */
public abstract class PullToRefreshBase<T extends ListView> extends LinearLayout {
	/**
	 * A row grows by half the finger's travel.
	 */
	private static final float FRICTION = 2f;
	private static final int SIDE_NONE = 0;
	private static final int SIDE_START = 1;
	private static final int SIDE_END = 2;

	public enum Mode {
		DISABLED, PULL_FROM_START, BOTH;

		boolean canPullStart() {
			return this != DISABLED;
		}

		boolean canPullEnd() {
			return this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends ListView> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Separate calls for a pull from the start and from the end. */
	public interface OnRefreshListener2<V extends ListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final LoadingRow mHeaderRow;
	private final LoadingRow mFooterRow;
	private final int mTouchSlop;
	/**
	 * 56 dp in pixels, e.g. 112 at density 2: the row height a release must reach to refresh, and
	 * the height of a refreshing row.
	 */
	private final int mTriggerHeight;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private int mSide = SIDE_NONE;
	private boolean mRefreshing;
	private boolean mDragging;
	private float mInitialY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
		// Runs inside the base constructor, before a subclass's own fields are initialised, so the
		// implementation must not depend on them.
		mRefreshableView = createRefreshableView(context);
		mHeaderRow = new LoadingRow(context);
		mFooterRow = new LoadingRow(context);
		mRefreshableView.addHeaderView(mHeaderRow, null, false);
		mRefreshableView.addFooterView(mFooterRow, null, false);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		// Only one kind of listener is held at a time; setting one clears the other.
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** True while a refresh (or the pull starting it) comes from the start. */
	public boolean isHeaderShown() {
		return mSide == SIDE_START;
	}

	/** True while a refresh (or the pull starting it) comes from the end. */
	public boolean isFooterShown() {
		return mSide == SIDE_END;
	}

	/** Shows the top spinner as if pulled; the listener is not called. */
	public void setRefreshing() {
		if (!mRefreshing) {
			startRefreshing(SIDE_START, false);
		}
	}

	/**
	 * true shows the bottom spinner as a load of more rows the caller has started itself (the
	 * listener is not called); false takes it away again.
	 */
	public void setAutoPullUpLoading(boolean loading) {
		if (loading) {
			if (!mRefreshing) {
				startRefreshing(SIDE_END, false);
			}
		} else if (mSide == SIDE_END) {
			// Only a refresh from the end is ended here, so a running top refresh survives a
			// false.
			onRefreshComplete();
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mDragging = false;
		mSide = SIDE_NONE;
		mHeaderRow.setHeight(0);
		mFooterRow.setHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				tryStartDrag(ev.getY() - mInitialY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
		}
		// Returning true steals the rest of the gesture from the list into onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// DOWN reaches here only when no child took it, and returning true keeps the rest
				// of the gesture coming here.
				mInitialY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mInitialY;
				if (!mDragging) {
					tryStartDrag(dy);
				}
				if (mDragging) {
					// Distance counts toward the chosen side, and a move back past the start point
					// gives 0, not a negative height.
					float distance = mSide == SIDE_START ? dy : -dy;
					// E.g. a 224 px pull at density 2 gives a 112 px row, just the trigger height.
					rowOf(mSide).setHeight((int) (Math.max(0, distance) / FRICTION));
					if (mSide == SIDE_END) {
						// The last position is the footer row, which is kept in view as it grows.
						mRefreshableView.setSelection(mRefreshableView.getCount() - 1);
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					mDragging = false;
					// Only an UP can start a refresh; a cancel always collapses.
					if (rowOf(mSide).getLayoutParams().height >= mTriggerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
						startRefreshing(mSide, true);
					} else {
						onRefreshComplete();
					}
				}
				return true;
		}
		return false;
	}

	private void tryStartDrag(float dy) {
		// The start is checked first, and dy must pass the touch slop in the matching direction,
		// so a tap or a small wobble never begins a pull.
		if (dy > mTouchSlop && mMode.canPullStart() && isReadyForPullStart()) {
			mDragging = true;
			mSide = SIDE_START;
		} else if (-dy > mTouchSlop && mMode.canPullEnd() && isReadyForPullEnd()) {
			mDragging = true;
			mSide = SIDE_END;
		}
	}

	private boolean isReadyForPullStart() {
		T list = mRefreshableView;
		if (list.getChildCount() == 0) {
			return true;
		}
		// Position 0 is the header row, so this holds only when the list is scrolled fully to the
		// top.
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	private boolean isReadyForPullEnd() {
		T list = mRefreshableView;
		if (list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// The last position is the footer row, and its bottom must be within the padded bottom
		// edge.
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	private LoadingRow rowOf(int side) {
		return side == SIDE_END ? mFooterRow : mHeaderRow;
	}

	private void startRefreshing(int side, boolean callListener) {
		mRefreshing = true;
		mSide = side;
		// The row jumps to the trigger height whatever the pull length, and the list is moved to
		// that end so the spinner shows.
		rowOf(side).setHeight(mTriggerHeight);
		mRefreshableView.setSelection(side == SIDE_START ? 0 : mRefreshableView.getCount() - 1);
		// setRefreshing and setAutoPullUpLoading pass false, because the caller is already
		// loading.
		if (!callListener) {
			return;
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (side == SIDE_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/** The list's header or footer row: empty, or a spinner in the height it is given. */
	private static class LoadingRow extends FrameLayout {
		private final ProgressBar mProgress;

		LoadingRow(Context context) {
			super(context);
			// Rows start at height 0, so an idle list shows no gap.
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
			mProgress = new ProgressBar(context);
			mProgress.setVisibility(GONE);
			int size = (int) (32 * context.getResources().getDisplayMetrics().density);
			addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
		}

		void setHeight(int height) {
			getLayoutParams().height = height;
			// The spinner shows whenever the row has any height, mid-pull included, and the layout
			// request applies the changed params.
			mProgress.setVisibility(height > 0 ? VISIBLE : GONE);
			requestLayout();
		}
	}
}
