/*
 * Draws a battery icon: a rounded outline, a small cap centred on its right side, and a fill bar
 * whose length follows a charge level between 0 and 1. Sizes come from the constructor or from
 * onMeasure. initSize derives the cap and fill dimensions from those sizes, and initView builds
 * the paints and the outline and cap rectangles. onDraw then rebuilds only the fill rectangle and
 * picks its colour from the charge.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电池图案
 */

public class BatteryView extends View {
	private Paint mBatteryPait;
	private Paint mPowerPaint;
	private float mBatteryStroke = 4;
	/**
	 * Inset of every rectangle from the view edge, and also the corner radius of the outline and
	 * cap.
	 */
	private float raidus = 2;
	private float mCapWidth;
	private float mCapHeight;
	private float mBatteryHeight = 30;
	private float mBatteryWidth = 60;
	private float mPowerWidth;
	private float mPowerHeight;
	private float mPower = 0.5f;
	private RectF mPowerRectF;
	private RectF mBatteryRectF;
	private RectF mCapRectF;

	public BatteryView(Context context, AttributeSet set) {
		super(context, set);
		initSize();
		initView();
	}

	public BatteryView(Context context, float width, float height) {
		super(context);
		this.mBatteryWidth = width;
		this.mBatteryHeight = height;
		initSize();
		initView();
	}

	/**
	 * Clamps to 0..1, so 1.3 becomes 1 and -0.2 becomes 0, then redraws.
	 */
	public void setPower(float power) {
		this.mPower = power;
		if (power < 0) {
			this.mPower = 0;
		}
		if (power > 1) {
			this.mPower = 1;
		}
		invalidate();
	}

	/**
	 * Only stores the size; the rectangles change when initSize and initView next run, as they do
	 * in onMeasure.
	 */
	public void setWidthHeight(float width, float height) {
		this.mBatteryWidth = width;
		this.mBatteryHeight = height;
	}

	private void initView() {
		mBatteryPait = new Paint();
		mBatteryPait.setColor(0xFF303030);
		mBatteryPait.setStrokeWidth(mBatteryStroke);
		mBatteryPait.setStyle(Paint.Style.STROKE);
		mBatteryPait.setAntiAlias(true);
		mPowerPaint = new Paint();
		mPowerPaint.setStyle(Paint.Style.FILL);
		mPowerPaint.setStrokeWidth(mBatteryStroke);
		mPowerPaint.setAntiAlias(true);
		mBatteryRectF = new RectF(raidus, raidus, mBatteryWidth + raidus,
				mBatteryHeight + raidus);
		mCapRectF = new RectF(mBatteryWidth + raidus, (mBatteryHeight
				- mCapHeight + raidus) / 2, mCapWidth + mBatteryWidth + raidus,
				(mBatteryHeight + mCapHeight + raidus) / 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Subtracts the cap width left from the previous size before initSize recomputes it. For
		// example, a prior width of 60 gives a cap of 3, so a 124 px spec yields 124 - 4 - 3 =
		// 117.
		mBatteryWidth = MeasureSpec.getSize(widthMeasureSpec) - raidus * 2
				- mCapWidth;
		mBatteryHeight = MeasureSpec.getSize(heightMeasureSpec) - raidus * 2;
		initSize();
		initView();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void initSize() {
		mCapHeight = mBatteryHeight / 2;
		mCapWidth = mBatteryWidth / 20;
		mPowerHeight = mBatteryHeight - mBatteryStroke;
		mPowerWidth = mBatteryWidth - mBatteryStroke * 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Green above 0.21 and red below it; at exactly 0.21 neither branch runs and the paint
		// keeps its previous colour.
		if (mPower > 0.21f) {
			mPowerPaint.setColor(0xFF1FD330);
		} else if (mPower < 0.21f) {
			mPowerPaint.setColor(0xFFF90F0F);
		}
		// Fill width scales with power: at 0.5 with a 109 px inner width, the right edge is 54.5 +
		// 4 + 2 = 60.5.
		mPowerRectF = new RectF(mBatteryStroke + raidus, mBatteryStroke
				+ raidus, mPower * mPowerWidth + mBatteryStroke + raidus,
				mPowerHeight + raidus);
		canvas.drawRoundRect(mBatteryRectF, raidus, raidus, mBatteryPait);
		canvas.drawRoundRect(mCapRectF, raidus, raidus, mBatteryPait);
		canvas.drawRect(mPowerRectF, mPowerPaint);
	}

}
