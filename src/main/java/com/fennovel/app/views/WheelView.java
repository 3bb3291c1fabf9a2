/*
 * Rows are TextViews in one vertical LinearLayout, with offset empty rows at each end, so that
 * scrolling by i rows puts item i in the middle. Every scroll change reschedules mSnap, which
 * waits for scrolling to pause, rounds to the nearest row, scrolls there and, once aligned,
 * selects it; the colours and the listener follow the selection.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical text wheel: shows the selected item in the middle with "offset" items above and
 * below, and snaps to the nearest item when a scroll ends. The listener hears the selection
 * (index into the items, and the text) after each snap that lands on a new item.
 * setOffset must be called before setItems.
 */
public class WheelView extends ScrollView {
	private static final int COLOR_SELECTED = Color.parseColor("#0288ce");
	private static final int COLOR_NORMAL = Color.parseColor("#bbbbbb");

	private final LinearLayout mViews;
	private final List<String> mItems = new ArrayList<String>();
	private int mOffset = 1;
	/**
	 * Height of one row in pixels; it stays 0 until setItems, and until then the wheel is measured
	 * normally.
	 */
	private int mItemHeight;
	private int mSelectedIndex;
	private boolean mTouching;
	private OnWheelViewListener mListener;

	private final Runnable mSnap = new Runnable() {
		@Override
		public void run() {
			if (mItemHeight == 0 || mTouching) {
				return;
			}
			// E.g. rows of 50 px and scrollY 130 give 2.6, rounded to 3: the wheel scrolls to 150,
			// that scroll runs the snap again, and now, aligned, it selects item 3.
			int index = Math.round(getScrollY() / (float) mItemHeight);
			// The clamp keeps the index on a real item; with no items it gives 0, which select()
			// ignores.
			index = Math.max(0, Math.min(index, mItems.size() - 1));
			if (getScrollY() != index * mItemHeight) {
				smoothScrollTo(0, index * mItemHeight);
				return;
			}
			select(index);
		}
	};

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		mViews = new LinearLayout(context);
		mViews.setOrientation(LinearLayout.VERTICAL);
		addView(mViews);
	}

	public void setOffset(int offset) {
		mOffset = offset;
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		mListener = listener;
	}

	public void setItems(List<String> items) {
		mItems.clear();
		mItems.addAll(items);
		mViews.removeAllViews();
		for (int i = 0; i < mOffset; i++) {
			mViews.addView(createItemView(""));
		}
		for (String item : mItems) {
			mViews.addView(createItemView(item));
		}
		for (int i = 0; i < mOffset; i++) {
			mViews.addView(createItemView(""));
		}
		// The first row stands for all rows, which share text size, padding and the single-line
		// setting.
		TextView first = (TextView) mViews.getChildAt(0);
		first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mItemHeight = first.getMeasuredHeight();
		// The selection resets to item 0 without calling the listener.
		mSelectedIndex = 0;
		scrollTo(0, 0);
		refreshColors();
		requestLayout();
	}

	private TextView createItemView(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		view.setGravity(Gravity.CENTER);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setSingleLine(true);
		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mItemHeight > 0) {
			// The wheel is exactly as tall as the selected item plus offset rows on each side.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		removeCallbacks(mSnap);
		// Each scroll step pushes the snap back 50 ms, so it runs only once a drag or fling has
		// been still that long.
		postDelayed(mSnap, 50);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// While the finger is down the snap stays off, even if the wheel stops moving under
			// it.
			mTouching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouching = false;
			removeCallbacks(mSnap);
			// A touch that ends without scrolling fires no onScrollChanged, so the snap is posted
			// here too.
			postDelayed(mSnap, 50);
		}
		return super.onTouchEvent(ev);
	}

	private void select(int index) {
		// The listener hears only changes, and out-of-range indexes are dropped.
		if (index == mSelectedIndex || index < 0 || index >= mItems.size()) {
			return;
		}
		mSelectedIndex = index;
		refreshColors();
		if (mListener != null) {
			mListener.onSelected(index, mItems.get(index));
		}
	}

	private void refreshColors() {
		for (int i = 0; i < mViews.getChildCount(); i++) {
			((TextView) mViews.getChildAt(i)).setTextColor(i == mSelectedIndex + mOffset ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}
}
