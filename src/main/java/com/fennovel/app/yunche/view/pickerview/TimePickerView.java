/*
 * Three wheels side by side, each backed by a NumberAdapter over a run of whole numbers. mCurrent
 * holds the chosen date; refresh clamps it into mMin..mMax, works out each wheel's range from it
 * and moves the wheels to match, while mUpdating mutes the change events this causes. onChanged
 * reads all three wheels, rebuilds mCurrent, calls refresh so narrower ranges take effect, then
 * reports the date to the callback. setup applies the bounds, units and wrap-round; until it is
 * called, the constructor's defaults hold.
 */
package com.fennovel.app.yunche.view.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fennovel.app.views.wheelview.adapters.AbstractWheelTextAdapter;
import com.fennovel.app.views.wheelview.views.OnWheelChangedListener;
import com.fennovel.app.views.wheelview.views.WheelView;
import com.fennovel.app.yunche.view.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * Year, month and day wheels between a lower and an upper time. Months and days outside the
 * bounds are left out, and the day wheel follows the month's length. Each change is reported
 * to the callback's onChangeListner. Built from a layout it covers 50 years either side of now,
 * starting at today.
 */
public class TimePickerView extends LinearLayout implements OnWheelChangedListener {
	private final WheelView mYearWheel;
	private final WheelView mMonthWheel;
	private final WheelView mDayWheel;
	/**
	 * One adapter per wheel: 0 is year, 1 is month, 2 is day. They are kept so refresh can reuse
	 * any adapter whose range has not changed.
	 */
	private final NumberAdapter[] mAdapters = new NumberAdapter[3];
	private final Calendar mMin = Calendar.getInstance();
	private final Calendar mMax = Calendar.getInstance();
	/**
	 * Only the date parts are ever set; the time of day carries over from construction or from
	 * setup.
	 */
	private final Calendar mCurrent = Calendar.getInstance();
	private String[] mUnits = {"", "", ""};
	private boolean mCyclic;
	/**
	 * True while refresh moves the wheels, so onChanged ignores the events fired by its own
	 * setCurrentItem calls.
	 */
	private boolean mUpdating;
	private OnDateSetListener mCallBack;

	public TimePickerView(Context context) {
		this(context, null);
	}

	public TimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mYearWheel = addWheel(context);
		mMonthWheel = addWheel(context);
		mDayWheel = addWheel(context);
		mMin.add(Calendar.YEAR, -50);
		mMax.add(Calendar.YEAR, 50);
		refresh();
	}

	public void setCallBack(OnDateSetListener callBack) {
		mCallBack = callBack;
	}

	/** Sets the bounds, the starting time, wrap-round of the wheels and the unit after each number. */
	void setup(long min, long max, long current, boolean cyclic, String yearText, String monthText, String dayText) {
		mMin.setTimeInMillis(min);
		mMax.setTimeInMillis(max);
		mCurrent.setTimeInMillis(current);
		mCyclic = cyclic;
		mUnits = new String[]{yearText == null ? "" : yearText, monthText == null ? "" : monthText,
				dayText == null ? "" : dayText};
		// Drops the old adapters so refresh builds new ones with the new units, even where a range
		// is unchanged.
		mAdapters[0] = mAdapters[1] = mAdapters[2] = null;
		refresh();
	}

	long getCurrentMillseconds() {
		return mCurrent.getTimeInMillis();
	}

	private WheelView addWheel(Context context) {
		WheelView wheel = new WheelView(context);
		wheel.setVisibleItems(5);
		wheel.addChangingListener(this);
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (mUpdating) {
			return;
		}
		// Each value is the row index plus the adapter's min; for example, row 2 of a month wheel
		// starting at 3 gives month 5.
		int year = mAdapters[0].valueAt(mYearWheel.getCurrentItem());
		int month = mAdapters[1].valueAt(mMonthWheel.getCurrentItem());
		int day = mAdapters[2].valueAt(mDayWheel.getCurrentItem());
		// Day goes to 1 first, so changing the year or month cannot roll over; from 31 January,
		// setting February would otherwise land in March. The last line then caps the day at the
		// new month's length, so day 31 in a 30-day month becomes 30.
		mCurrent.set(Calendar.DAY_OF_MONTH, 1);
		mCurrent.set(Calendar.YEAR, year);
		mCurrent.set(Calendar.MONTH, month - 1);
		mCurrent.set(Calendar.DAY_OF_MONTH, Math.min(day, mCurrent.getActualMaximum(Calendar.DAY_OF_MONTH)));
		// Runs before the callback so the reported date is already clamped to the bounds.
		refresh();
		if (mCallBack != null) {
			// Calendar months start at 0, so 1 is added to report months 1 to 12.
			mCallBack.onChangeListner(mCurrent.get(Calendar.YEAR), mCurrent.get(Calendar.MONTH) + 1,
					mCurrent.get(Calendar.DAY_OF_MONTH));
		}
	}

	/** Keeps the current date within the bounds and sets the wheels' ranges and rows to it. */
	private void refresh() {
		// The comparison includes the time of day, so on a bound's own day the time is clamped
		// too.
		if (mCurrent.before(mMin)) {
			mCurrent.setTimeInMillis(mMin.getTimeInMillis());
		} else if (mCurrent.after(mMax)) {
			mCurrent.setTimeInMillis(mMax.getTimeInMillis());
		}
		int year = mCurrent.get(Calendar.YEAR);
		int month = mCurrent.get(Calendar.MONTH) + 1;
		int minYear = mMin.get(Calendar.YEAR);
		int maxYear = mMax.get(Calendar.YEAR);
		// Months are limited only in a bound year; with the minimum in April and the current date
		// in that year, the month wheel runs 4 to 12.
		int minMonth = year == minYear ? mMin.get(Calendar.MONTH) + 1 : 1;
		int maxMonth = year == maxYear ? mMax.get(Calendar.MONTH) + 1 : 12;
		// With the minimum on the 15th and the current date in that same month, the day wheel
		// starts at 15.
		int minDay = year == minYear && month == minMonth ? mMin.get(Calendar.DAY_OF_MONTH) : 1;
		// In other months the upper bound is the month's real length, for example 29 for February
		// in a leap year.
		int maxDay = year == maxYear && month == maxMonth ? mMax.get(Calendar.DAY_OF_MONTH)
				: mCurrent.getActualMaximum(Calendar.DAY_OF_MONTH);
		mUpdating = true;
		setWheel(0, mYearWheel, minYear, maxYear, year);
		setWheel(1, mMonthWheel, minMonth, maxMonth, month);
		setWheel(2, mDayWheel, minDay, maxDay, mCurrent.get(Calendar.DAY_OF_MONTH));
		mUpdating = false;
	}

	private void setWheel(int which, WheelView wheel, int min, int max, int value) {
		NumberAdapter adapter = mAdapters[which];
		wheel.setCyclic(mCyclic);
		// A new adapter is made only when the range differs; otherwise only the row is moved.
		if (adapter == null || adapter.mMin != min || adapter.mMax != max) {
			adapter = new NumberAdapter(getContext(), min, max, mUnits[which]);
			mAdapters[which] = adapter;
			wheel.setViewAdapter(adapter);
		}
		// The row is the value minus the range's start; for example, day 20 on a wheel starting at
		// 15 is row 5.
		wheel.setCurrentItem(value - min);
	}

	/** Rows min..max, each shown with its unit, e.g. "2024年". */
	private static class NumberAdapter extends AbstractWheelTextAdapter {
		private final int mMin;
		private final int mMax;
		private final String mUnit;

		NumberAdapter(Context context, int min, int max, String unit) {
			super(context);
			mMin = min;
			mMax = max;
			mUnit = unit;
		}

		int valueAt(int index) {
			return mMin + index;
		}

		@Override
		public int getItemsCount() {
			// Both ends are included, so 1..12 gives 12 rows.
			return mMax - mMin + 1;
		}

		@Override
		public CharSequence getItemText(int index) {
			return valueAt(index) + mUnit;
		}
	}
}
