/*
 * Only the canvas is turned, and only while drawing, so the view's size, layout and touch area
 * stay as they are; setDegree stores the angle and invalidates to redraw.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its content turned by a number of degrees about its centre, e.g. a
 * vehicle icon turned to its heading.
 */
public class RotateImageView extends ImageView {
	private int mDegree;

	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setDegree(int degree) {
		mDegree = degree;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Save and restore keep the rotation from reaching anything drawn on the canvas after the
		// image.
		canvas.save();
		canvas.rotate(mDegree, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
