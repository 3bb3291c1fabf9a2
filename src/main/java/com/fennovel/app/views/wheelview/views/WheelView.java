/*
 * Draws the adapter's row views itself instead of holding them as children. onMeasure measures
 * every row to find the tallest, which sets mItemHeight and a height of mVisibleItems rows. onDraw
 * lays each visible row out at that height and translates it around the centre band by
 * mScrollOffset. onTouchEvent adds finger movement to mScrollOffset, and scrollByOffset turns each
 * half-row of it into a setCurrentItem step that notifies the change listeners; on release the
 * offset snaps back to 0.
 */
package com.fennovel.app.views.wheelview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.app.views.wheelview.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of rows from a WheelViewAdapter, the current row in the middle and
 * visibleItems rows in all. Dragging moves the wheel row by row; a cyclic wheel wraps round at
 * both ends. The rows above and below fade out over shadowItems rows.
 * Rows are the adapter's views, drawn by the wheel; each index's view is kept and handed back
 * to the adapter as convertView.
 */
public class WheelView extends View {
	private WheelViewAdapter mAdapter;
	/**
	 * Row views by index, handed back to the adapter as convertView; cleared when the adapter
	 * changes.
	 */
	private final SparseArray<View> mItemViews = new SparseArray<View>();
	private int mVisibleItems = 5;
	private float mShadowItems = 1;
	private boolean mCyclic;
	private int mCurrentItem;
	/**
	 * Height of the tallest row at the last measure; it is 0 before the first measure and again
	 * after a new adapter is set.
	 */
	private int mItemHeight;

	private float mLastY;
	/**
	 * Pixels the rows are shifted from rest, positive moving them down; scrollByOffset keeps it
	 * within about half a row.
	 */
	private float mScrollOffset;
	private boolean mScrolling;

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint mShadowPaint = new Paint();
	private final Paint mLinePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(Color.parseColor("#dddddd"));
		mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		// Views made by the old adapter must not be passed to the new one as convertView.
		mItemViews.clear();
		mItemHeight = 0;
		// A shorter new list moves the current row to its last row, without telling listeners.
		mCurrentItem = Math.max(0, Math.min(mCurrentItem, getItemsCount() - 1));
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void setShadowItems(float items) {
		mShadowItems = items;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (mCyclic) {
			// The double modulo keeps negative indexes in range: with count 10, index -1 gives
			// ((-1 % 10) + 10) % 10 = 9, and index 12 gives 2.
			index = ((index % count) + count) % count;
		} else {
			// Clamped to the ends: with count 10, index 15 becomes 9.
			index = Math.max(0, Math.min(index, count - 1));
		}
		// An unchanged index causes no redraw and no listener call.
		if (index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private View getItemView(int index) {
		// Passes in the stored view for this same index, so views are never swapped between
		// indexes; the parent is null because the rows have none.
		View view = mAdapter.getItem(index, mItemViews.get(index), null);
		if (view.getLayoutParams() == null) {
			// The rows are drawn without a parent, but a TextView needs layout params to change text.
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		mItemViews.put(index, view);
		return view;
	}

	/** The row index shown at offset rows from the current one, or -1 for an empty row. */
	private int indexAt(int offset) {
		int count = getItemsCount();
		int index = mCurrentItem + offset;
		if (count == 0) {
			return -1;
		}
		if (mCyclic) {
			// For example, count 5, current 0 and offset -2 give 3.
			return ((index % count) + count) % count;
		}
		// Rows past the ends of a non-cyclic wheel are blank: current 0 with offset -1 gives -1.
		return index >= 0 && index < count ? index : -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		mItemHeight = 0;
		int count = getItemsCount();
		for (int i = 0; i < count; i++) {
			View view = getItemView(i);
			// An AT_MOST width and an UNSPECIFIED height give each row its natural height; every
			// row is measured, so the cost grows with the count.
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mItemHeight = Math.max(mItemHeight, view.getMeasuredHeight());
		}
		if (mItemHeight == 0) {
			// Falls back to 40 dp when there are no rows or every row measures 0 high.
			mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		}
		// For example, 48 px rows with 5 visible rows ask for 240 px; resolveSize respects a
		// smaller or exact limit from the parent.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getItemsCount() == 0 || mItemHeight == 0) {
			return;
		}
		int width = getWidth();
		// Top of the centre row: a height of 240 with 48 px rows gives 96.
		float centerTop = (getHeight() - mItemHeight) / 2f;
		// Draws one row beyond the visible half on each side, so a row sliding in during a drag is
		// already drawn; 5 visible rows give offsets -3 to 3.
		int half = mVisibleItems / 2 + 1;
		for (int offset = -half; offset <= half; offset++) {
			int index = indexAt(offset);
			if (index < 0) {
				continue;
			}
			View view = getItemView(index);
			// Each row is measured again at the exact wheel width and row height, since onMeasure
			// gave it only an AT_MOST width.
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, mItemHeight);
			canvas.save();
			// Offset 0 lands on the centre band, and mScrollOffset moves every row together with
			// the finger.
			canvas.translate(0, centerTop + offset * mItemHeight + mScrollOffset);
			view.draw(canvas);
			canvas.restore();
		}
		// The lines mark the centre row's top and bottom; they are drawn over the rows and do not
		// move with the drag.
		canvas.drawLine(0, centerTop, width, centerTop, mLinePaint);
		canvas.drawLine(0, centerTop + mItemHeight, width, centerTop + mItemHeight, mLinePaint);

		// Shadow depth in pixels: 1 row of 48 px gives a 48 px band at the top and at the bottom.
		float shadow = mShadowItems * mItemHeight;
		if (shadow > 0) {
			// The gradient runs from the top edge down to the shadow depth and is strongest at the
			// edge.
			mShadowPaint.setShader(new LinearGradient(0, 0, 0, shadow, 0xEEFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, width, shadow, mShadowPaint);
			// The same gradient mirrored for the bottom, strongest at the bottom edge.
			mShadowPaint.setShader(new LinearGradient(0, getHeight() - shadow, 0, getHeight(), 0x00FFFFFF, 0xEEFFFFFF, Shader.TileMode.CLAMP));
			canvas.drawRect(0, getHeight() - shadow, width, getHeight(), mShadowPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on a disabled or empty wheel leaves the touch to the views behind it.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = event.getY();
				// Stops a scrolling parent from taking the vertical drag away.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// The first move of each touch starts the scroll, so a plain tap never reports
				// started or finished.
				if (!mScrolling) {
					mScrolling = true;
					for (OnWheelScrollListener listener : mScrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
				// A finger moving down makes the offset positive, which scrollByOffset turns into
				// earlier rows.
				mScrollOffset += event.getY() - mLastY;
				mLastY = event.getY();
				scrollByOffset();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The offset drops to 0 with no animation, so the current row jumps straight to
				// the centre.
				mScrollOffset = 0;
				invalidate();
				if (mScrolling) {
					mScrolling = false;
					for (OnWheelScrollListener listener : mScrollingListeners) {
						listener.onScrollingFinished(this);
					}
				}
				break;
		}
		// Consumes every event so that move and up keep arriving after down.
		return true;
	}

	/**
	 * Turns the drag into row steps: past half a row down shows the previous row, past half a
	 * row up the next one. A non-cyclic wheel stops at its ends.
	 */
	private void scrollByOffset() {
		// With 48 px rows, half is 24: an offset of 30 becomes -18 and the current index drops by
		// one, while 80 steps twice and ends at -16.
		float half = mItemHeight / 2f;
		while (mScrollOffset > half) {
			if (!mCyclic && mCurrentItem == 0) {
				// At the first row the offset is held at half a row, so the wheel can be pulled
				// that far and no further.
				mScrollOffset = Math.min(mScrollOffset, half);
				return;
			}
			mScrollOffset -= mItemHeight;
			// Each step notifies the change listeners, so a fast move can report several changes
			// at once.
			setCurrentItem(mCurrentItem - 1);
		}
		while (mScrollOffset < -half) {
			if (!mCyclic && mCurrentItem == getItemsCount() - 1) {
				// Same hold at the last row, in the upward direction.
				mScrollOffset = Math.max(mScrollOffset, -half);
				return;
			}
			mScrollOffset += mItemHeight;
			setCurrentItem(mCurrentItem + 1);
		}
	}
}
