/*
 * Callback contract implemented by the owner of a TimePickerDialog: one method fires while the
 * wheels move, the other fires once with the final choice.
 */
package com.fennovel.app.yunche.view.pickerview.listener;

import com.fennovel.app.yunche.view.pickerview.TimePickerDialog;

/**
 * Hears a date picker: onChangeListner on every change of the wheels (month counted from 1),
 * onDateSet when the dialog's OK is pressed, with the chosen time in milliseconds.
 */
public interface OnDateSetListener {
	void onDateSet(TimePickerDialog timePickerView, long millseconds);

	void onChangeListner(int year, int month, int day);
}
