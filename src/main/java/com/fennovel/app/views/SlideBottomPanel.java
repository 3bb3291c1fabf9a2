/*
 * Positioning uses only translationY: the panel keeps its laid-out place, and slide() moves it
 * down by the part that should be hidden. Two flags hold the state; each public show or hide
 * method sets them, slides, then tells its listener, whether or not the state changed. A size
 * change repositions the panel at once, without animation.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Bottom panel of the map screens, laid out at the bottom of the map. Its first child is the
 * title strip; the children after it are the details. The panel has three positions, reached by
 * sliding it down out of the map:
 * <ul>
 * <li>title hidden: nothing shows (the starting position);</li>
 * <li>title showing: only the first child shows;</li>
 * <li>panel showing: all of it shows.</li>
 * </ul>
 */
public class SlideBottomPanel extends LinearLayout {
	private static final int ANIM_DURATION = 200;

	private boolean mTitleShowing;
	private boolean mPanelShowing;
	private OnSilideBottomPanelListener mPanelListener;
	private OnSlideBottomPanelTitleListiner mTitleListener;

	public SlideBottomPanel(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public SlideBottomPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Reports the panel being opened (true) or closed back to its title (false). */
	public interface OnSilideBottomPanelListener {
		void onSilideBottomPanel(boolean isShow);
	}

	/** Reports the title strip appearing, with the height it takes, or leaving. */
	public interface OnSlideBottomPanelTitleListiner {
		void onSlidBottomPanelTitleShow(int panelTitleHeight);

		void onSlidBottomPanelTitleHide();
	}

	public void setOnSilideBottomPanelListener(OnSilideBottomPanelListener listener) {
		mPanelListener = listener;
	}

	public void setOnSlideBottomPanelTitleListiner(OnSlideBottomPanelTitleListiner listener) {
		mTitleListener = listener;
	}

	public boolean isPanelShowing() {
		return mPanelShowing;
	}

	public boolean isPanelTitleShowing() {
		return mTitleShowing;
	}

	/** Opens the whole panel. */
	public void displayPanel() {
		// Setting the title flag too means a later hidePanel drops back to the title strip rather
		// than out of sight.
		mTitleShowing = true;
		mPanelShowing = true;
		slide(true);
		if (mPanelListener != null) {
			mPanelListener.onSilideBottomPanel(true);
		}
	}

	/** Closes the panel back to its title strip, or out of sight if the title is hidden. */
	public void hidePanel() {
		mPanelShowing = false;
		slide(true);
		if (mPanelListener != null) {
			mPanelListener.onSilideBottomPanel(false);
		}
	}

	public void showPanelTitle() {
		mTitleShowing = true;
		slide(true);
		if (mTitleListener != null) {
			mTitleListener.onSlidBottomPanelTitleShow(getPanelHeight());
		}
	}

	/** Slides the whole panel, title included, out of sight. */
	public void hidePanelTitle() {
		mTitleShowing = false;
		mPanelShowing = false;
		slide(true);
		if (mTitleListener != null) {
			mTitleListener.onSlidBottomPanelTitleHide();
		}
	}

	/** Height of the title strip, the first child. */
	public int getPanelHeight() {
		if (getChildCount() == 0) {
			return 0;
		}
		View title = getChildAt(0);
		// Before the first layout the title has height 0, so it is measured unconstrained to get
		// the height it wants.
		if (title.getHeight() == 0) {
			title.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			return title.getMeasuredHeight();
		}
		return title.getHeight();
	}

	public static int getStatusBarHeight() {
		Resources res = Resources.getSystem();
		// Looks up the platform's own status bar dimension by name, and gives 0 when the platform
		// has none.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The targets depend on the height, so a new size needs a new translation, and it is set
		// at once.
		slide(false);
	}

	private void slide(boolean animate) {
		float target;
		// Targets, e.g. for height 600 and title 80: 0 with the panel showing, 600 − 80 = 520 with
		// only the title showing, and 600, the full height below its place, when hidden.
		if (mPanelShowing) {
			target = 0;
		} else if (mTitleShowing) {
			target = getHeight() - getPanelHeight();
		} else {
			target = getHeight();
		}
		// Stopping any running slide first keeps it from carrying on to an old target, which would
		// also undo a direct setTranslationY.
		animate().cancel();
		if (animate) {
			animate().translationY(target).setDuration(ANIM_DURATION);
		} else {
			setTranslationY(target);
		}
	}
}
