/*
 * Builds its whole layout in code: a row of NumberPicker wheels above a Cancel/OK row, with no
 * title bar. The year wheel runs from 1970 up to the current year and every wheel starts on the
 * present moment; changing year or month resizes the day wheel through updateDays. Subclasses
 * reach the date wheels through protected fields and can override onOk, the only place where the
 * chosen values leave the dialog.
 */
package com.fennovel.app.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Dialog picking a date and time: year, month, day, hour and minute wheels, starting at now.
 * OK hands the values to the OnBirthListener as plain numbers (month from 1, e.g. "3"); the
 * listener closes the dialog. Cancel just closes it.
 */
public class DateSelectDialog extends Dialog {
	protected final NumberPicker mYear;
	protected final NumberPicker mMonth;
	protected final NumberPicker mDay;
	private final NumberPicker mHour;
	private final NumberPicker mMinute;
	/**
	 * Null until setBirthdayListener runs; OK then does nothing and the dialog stays open.
	 */
	private OnBirthListener mListener;

	public interface OnBirthListener {
		void onClick(String year, String month, String day, String hour, String minute);
	}

	public DateSelectDialog(Context context) {
		this(context, true);
	}

	/** Without the time wheels when withTime is false (see DateSelectNoHourDialog). */
	protected DateSelectDialog(Context context, boolean withTime) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Calendar now = Calendar.getInstance();
		LinearLayout pickers = new LinearLayout(context);
		mYear = addPicker(pickers, 1970, now.get(Calendar.YEAR), now.get(Calendar.YEAR));
		mMonth = addPicker(pickers, 1, 12, now.get(Calendar.MONTH) + 1);
		// The day range starts as the current month's length, e.g. 1 to 30 in a 30-day month,
		// until year or month changes.
		mDay = addPicker(pickers, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH));
		// Hours run 0 to 23 on the 24-hour clock, taken from HOUR_OF_DAY.
		mHour = withTime ? addPicker(pickers, 0, 23, now.get(Calendar.HOUR_OF_DAY)) : null;
		mMinute = withTime ? addPicker(pickers, 0, 59, now.get(Calendar.MINUTE)) : null;
		NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		// The year wheel needs the listener too, since February has 29 days in a leap year and 28
		// otherwise.
		mYear.setOnValueChangedListener(monthChange);
		mMonth.setOnValueChangedListener(monthChange);

		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOk();
			}
		});
		// Zero width with equal weights splits the row evenly between the two buttons.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(pickers);
		root.addView(buttons);
		setContentView(root);
	}

	/** OK: hands the chosen values to the listener. */
	protected void onOk() {
		if (mListener != null) {
			// Values are unpadded, e.g. minute 5 arrives as "5", not "05".
			mListener.onClick(String.valueOf(mYear.getValue()), String.valueOf(mMonth.getValue()),
					String.valueOf(mDay.getValue()), String.valueOf(mHour.getValue()),
					String.valueOf(mMinute.getValue()));
		}
	}

	public void setBirthdayListener(OnBirthListener listener) {
		mListener = listener;
	}

	private NumberPicker addPicker(LinearLayout parent, int min, int max, int value) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		// Zero width with weight 1 gives every wheel an equal share of the row.
		parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	/** Limits the day wheel to the chosen month's length. */
	private void updateDays() {
		Calendar month = Calendar.getInstance();
		// clear drops the current time, and day 1 keeps the date inside the chosen month; day 31
		// in a 30-day month would roll into the next one.
		month.clear();
		month.set(mYear.getValue(), mMonth.getValue() - 1, 1);
		// E.g. choosing February in a leap year caps the day wheel at 29.
		mDay.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
	}
}
