/*
 * Draws the steps from a list of StepBean copied in setStepNum. The width inside the padding is
 * split into equal cells, and each cell gets a dot at its centre, a line from the previous dot and
 * its name underneath. onMeasure sizes the height for the dot row plus one line of text.
 */
package com.fennovel.app.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fennovel.app.entitys.StepBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Step bar for multi-screen flows (register, reset password): one dot per step on a line, the
 * step name under it. Steps with state 1 are reached and drawn in the highlight colour, state 0
 * in grey, as is the line leading to them.
 */
public class StepsView extends View {
	private static final int COLOR_DONE = Color.parseColor("#05abfc");
	private static final int COLOR_TODO = Color.parseColor("#cccccc");

	private final List<StepBean> mSteps = new ArrayList<StepBean>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Pixels per dp, used for every size except the text.
	 */
	private final float mDensity;

	public StepsView(Context context) {
		this(context, null);
	}

	public StepsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mPaint.setTextAlign(Paint.Align.CENTER);
		// 12 sp, via scaledDensity, so the text follows the user's font size setting.
		mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setStepNum(List<StepBean> steps) {
		mSteps.clear();
		if (steps != null) {
			// The list is copied, so later changes to the caller's list do not show until the next
			// call.
			mSteps.addAll(steps);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// 24 dp covers the 4 dp gap, the 12 dp dot and the 8 dp gap used in onDraw; descent minus
		// ascent adds one line of text.
		int wanted = (int) (getPaddingTop() + getPaddingBottom() + 24 * mDensity + fm.descent - fm.ascent);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mSteps.size();
		if (count == 0) {
			return;
		}
		float radius = 6 * mDensity;
		float left = getPaddingLeft();
		// For example, 300 px of inner width and 3 steps give 100 px cells.
		float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		float cy = getPaddingTop() + 4 * mDensity + radius;
		// Ascent is negative, so subtracting it places the text's top 8 dp below the dot.
		float textY = cy + radius + 8 * mDensity - mPaint.getFontMetrics().ascent;
		mPaint.setStrokeWidth(2 * mDensity);
		for (int i = 0; i < count; i++) {
			StepBean step = mSteps.get(i);
			// For the three-step example the centres fall at 50, 150 and 250 px past the left
			// padding.
			float cx = left + cellWidth * i + cellWidth / 2;
			mPaint.setColor(step.getState() == 1 ? COLOR_DONE : COLOR_TODO);
			if (i > 0) {
				// The line runs from the previous dot's edge to this dot's edge and takes this
				// step's colour.
				canvas.drawLine(cx - cellWidth + radius, cy, cx - radius, cy, mPaint);
			}
			// Drawn filled, since the paint keeps its default fill style; the stroke width affects
			// only the line.
			canvas.drawCircle(cx, cy, radius, mPaint);
			if (step.getName() != null) {
				canvas.drawText(step.getName(), cx, textY, mPaint);
			}
		}
	}
}
