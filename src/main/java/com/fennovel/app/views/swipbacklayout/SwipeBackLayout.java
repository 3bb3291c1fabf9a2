/*
 * Lets the user drag the whole activity content to the right and close the activity.
 * ViewDragHelper tracks the touches and reports to DragCallback, which captures only the content
 * view and only for a touch at the left edge. Position changes update mContentLeft and
 * mScrollPercent and notify the SwipeListeners. On release the content settles either back to 0 or
 * out to its full width, and computeScroll advances that settle frame by frame until the content
 * reaches the width and the activity finishes.
 */
package com.fennovel.app.views.swipbacklayout;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-to-go-back frame. attachToActivity puts it between the window's decor and the
 * activity's content; a drag that starts at a tracked edge (EDGE_LEFT = 1) moves the content
 * sideways, and letting go past SCROLL_THRESHOLD of the width (or with a fling to the right)
 * slides it out and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
	public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
	/**
	 * A fraction of the content width: on 1080 px wide content it is 324 px.
	 */
	private static final float SCROLL_THRESHOLD = 0.3f;

	private final ViewDragHelper mDragHelper;
	private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
	private Activity mActivity;
	private View mContentView;
	private boolean mEnable = true;
	/**
	 * Last left offset divided by the width: 0 when the content is in place, 1 when it is fully
	 * off.
	 */
	private float mScrollPercent;
	/**
	 * Left offset from the last position callback, kept so that onLayout can put the content back
	 * there.
	 */
	private int mContentLeft;
	/**
	 * Makes onScrollOverThreshold fire once per drag; it is reset whenever a new edge touch
	 * starts.
	 */
	private boolean mOverThreshold;

	/**
	 * Hears the swipe: onScrollStateChange with a ViewDragHelper state (idle, dragging,
	 * settling) and the part of the width swiped; onEdgeTouch when a drag starts at an edge;
	 * onScrollOverThreshold the first time a drag passes the finishing threshold.
	 */
	public interface SwipeListener {
		void onScrollStateChange(int state, float scrollPercent);

		void onEdgeTouch(int edgeFlag);

		void onScrollOverThreshold();
	}

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The helper is given this frame as its parent, so it can capture and move the frame's
		// children.
		mDragHelper = ViewDragHelper.create(this, new DragCallback());
		mDragHelper.setEdgeTrackingEnabled(EDGE_LEFT);
	}

	public void setEdgeTrackingEnabled(int edgeFlags) {
		// This changes which edges the helper tracks, but tryCaptureView still asks only about
		// EDGE_LEFT.
		mDragHelper.setEdgeTrackingEnabled(edgeFlags);
	}

	public void setEnableGesture(boolean enable) {
		// When off, the frame neither intercepts nor handles touches, so the content receives them
		// as usual; a settle already running still finishes through computeScroll.
		mEnable = enable;
	}

	public void addSwipeListener(SwipeListener listener) {
		mListeners.add(listener);
	}

	public void attachToActivity(Activity activity) {
		mActivity = activity;
		// The decor's first child is the activity's content root; it moves into this frame, and
		// the frame takes its place in the decor.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		mContentView = content;
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return false;
		}
		// Lets the helper take the gesture away from child views once it sees a drag at an edge.
		return mDragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return super.onTouchEvent(event);
		}
		mDragHelper.processTouchEvent(event);
		// Returns true so the rest of the gesture keeps coming here, even when no view was
		// captured.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Keeps a swipe in progress where it is when the frame lays out again.
		if (mContentView != null && mContentLeft != 0) {
			// Shifts by the difference: if layout put the content at 0 and mContentLeft is 200,
			// the content moves 200 px right.
			mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
		}
	}

	@Override
	public void computeScroll() {
		// continueSettling(true) moves the captured view one step; posting another invalidate
		// keeps this running until it returns false.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Edge listeners hear every left-edge touch, even one that does not end up capturing
			// the content view.
			boolean edgeTouched = mDragHelper.isEdgeTouched(EDGE_LEFT, pointerId);
			if (edgeTouched) {
				mOverThreshold = false;
				for (SwipeListener listener : mListeners) {
					listener.onEdgeTouch(EDGE_LEFT);
				}
			}
			return child == mContentView && edgeTouched;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A non-zero range tells the helper the child can move sideways; the real bounds come
			// from clampViewPositionHorizontal.
			return 1;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Holds the content between 0 and its width: on 1080 px wide content, -50 stays at 0
			// and 1200 stops at 1080.
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// Vertical movement is ignored and the content keeps its top at 0.
			return 0;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mContentLeft = left;
			// For example, left 540 on 1080 px wide content gives 0.5.
			mScrollPercent = Math.abs((float) left / changedView.getWidth());
			// Counts only while the finger is dragging, not during the settle after release.
			if (!mOverThreshold && mScrollPercent >= SCROLL_THRESHOLD
					&& mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
				mOverThreshold = true;
				for (SwipeListener listener : mListeners) {
					listener.onScrollOverThreshold();
				}
			}
			invalidate();
			// Reached when a settle arrives at the full width. The isFinishing check stops a
			// second finish when another callback comes in at the edge, and
			// overridePendingTransition(0, 0) drops the exit animation because the content is
			// already off screen.
			if (mScrollPercent >= 1 && mActivity != null && !mActivity.isFinishing()) {
				mActivity.finish();
				mActivity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// Any rightward fling, or more than 30 % dragged, sends the content out to its width;
			// otherwise it snaps back to 0. For example, content 1080 px wide released at 400 px
			// with xvel 0 gives 0.37 > 0.3, so it settles to 1080.
			int left = xvel > 0 || mScrollPercent > SCROLL_THRESHOLD ? releasedChild.getWidth() : 0;
			// Starts the settle animation, which computeScroll then continues.
			mDragHelper.settleCapturedViewAt(left, 0);
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			for (SwipeListener listener : mListeners) {
				// The percent is the value from the last position change; it is not recomputed
				// here.
				listener.onScrollStateChange(state, mScrollPercent);
			}
		}
	}
}
