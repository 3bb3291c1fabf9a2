/*
 * create() hooks a text watcher and a layout listener onto the view, then fits once. Every fit
 * starts from the saved upper size, so shorter text grows back up too.
 */
package com.fennovel.app.views.autofittextview;

import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Keeps a TextView's text on one line by shrinking the text size until it fits the view's width,
 * down to a floor of 8sp. The size the view had when create() was called is the upper bound; the
 * fit is redone whenever the text or the view's size changes.
 */
public class AutofitHelper {
	private static final float MIN_TEXT_SIZE_SP = 8;

	private final TextView mTextView;
	private final float mMaxTextSize;
	private final float mMinTextSize;

	private AutofitHelper(TextView view) {
		mTextView = view;
		// Read once, so size changes made to the view later do not move the upper bound.
		mMaxTextSize = view.getTextSize();
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				view.getResources().getDisplayMetrics());
		view.setSingleLine(true);
		view.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				autofit();
			}
		});
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
									   int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// Only a width change can change how a single line fits.
				if (right - left != oldRight - oldLeft) {
					autofit();
				}
			}
		});
		autofit();
	}

	public static AutofitHelper create(TextView view) {
		return new AutofitHelper(view);
	}

	private void autofit() {
		int width = mTextView.getWidth() - mTextView.getCompoundPaddingLeft()
				- mTextView.getCompoundPaddingRight();
		// Before the first layout the width is 0; the layout listener fits again once a width
		// appears.
		if (width <= 0) {
			return;
		}
		String text = mTextView.getText().toString();
		// A copy is measured, so trying sizes never touches the view's own paint.
		TextPaint paint = new TextPaint(mTextView.getPaint());
		float size = mMaxTextSize;
		paint.setTextSize(size);
		while (size > mMinTextSize && paint.measureText(text) > width) {
			// Steps down 1 px at a time and stops at the floor even if the text still overflows;
			// e.g. 40 px text measuring 600 against a width of 500 ends near 33 px.
			size = Math.max(mMinTextSize, size - 1);
			paint.setTextSize(size);
		}
		// Skipping an unchanged size avoids a needless relayout.
		if (size != mTextView.getTextSize()) {
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
