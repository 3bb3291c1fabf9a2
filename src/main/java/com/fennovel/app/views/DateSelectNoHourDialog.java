/*
 * Builds on DateSelectDialog with false as its second argument and adds only the OK action, which
 * reads the three wheels and passes their values to the listener as decimal strings.
 */
package com.fennovel.app.views;

import android.content.Context;

/**
 * Dialog picking a date: year, month and day wheels, starting at today.
 * OK hands the values to the OnBirthListener as plain numbers (month from 1, e.g. "3"); the
 * listener closes the dialog. Cancel just closes it.
 */
public class DateSelectNoHourDialog extends DateSelectDialog {
	private OnBirthListener mListener;

	public interface OnBirthListener {
		void onClick(String year, String month, String day);
	}

	public DateSelectNoHourDialog(Context context) {
		super(context, false);
	}

	public void setBirthdayListener(OnBirthListener listener) {
		mListener = listener;
	}

	@Override
	protected void onOk() {
		// With no listener set, OK reports nothing.
		if (mListener != null) {
			mListener.onClick(String.valueOf(mYear.getValue()), String.valueOf(mMonth.getValue()),
					String.valueOf(mDay.getValue()));
		}
	}
}
