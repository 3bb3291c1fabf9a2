/*
 * A DialogFragment whose Builder writes straight into the fields of a new instance, and build
 * returns that same instance. onCreateView makes a TimePickerView from those fields and passes it
 * the callback, so wheel changes reach onChangeListner; the Cancel and OK buttons sit above the
 * wheels. onStart pins the window to the bottom at full width. OK copies the picker's time into
 * mCurrentMillseconds before calling onDateSet, so showing the same instance again starts from the
 * confirmed time, while Cancel leaves it as it was.
 */
package com.fennovel.app.yunche.view.pickerview;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fennovel.app.yunche.view.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * Bottom dialog with a TimePickerView and Cancel / OK buttons, made with its Builder. Wheel
 * changes go to the callback's onChangeListner; OK calls onDateSet with the chosen time and
 * closes. Shown again, it starts from the last time confirmed.
 */
public class TimePickerDialog extends DialogFragment {
	private OnDateSetListener mCallBack;
	private String mYearText;
	private String mMonthText;
	private String mDayText;
	private boolean mCyclic;
	private long mMinMillseconds;
	private long mMaxMillseconds;
	/**
	 * Changed only when OK is pressed, not on each wheel change.
	 */
	private long mCurrentMillseconds;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		final TimePickerView picker = new TimePickerView(getActivity());
		// The view is rebuilt on every onCreateView, so it always starts from these fields.
		picker.setup(mMinMillseconds, mMaxMillseconds, mCurrentMillseconds, mCyclic, mYearText, mMonthText, mDayText);
		picker.setCallBack(mCallBack);

		Button cancel = new Button(getActivity());
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button ok = new Button(getActivity());
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved before the callback, so the listener and any later showing see the same
				// value.
				mCurrentMillseconds = picker.getCurrentMillseconds();
				if (mCallBack != null) {
					mCallBack.onDateSet(TimePickerDialog.this, mCurrentMillseconds);
				}
				dismiss();
			}
		});
		LinearLayout buttons = new LinearLayout(getActivity());
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(buttons);
		root.addView(picker);
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		// Done after super.onStart, once the dialog's window exists; this replaces the default
		// centred, narrower layout.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
	}

	public static class Builder {
		/**
		 * Each Builder makes exactly one dialog, and build hands back that same object, so calling
		 * a setter after build still changes it.
		 */
		private final TimePickerDialog mDialog = new TimePickerDialog();

		/** Without bounds set, the wheels cover 50 years either side of now. */
		public Builder() {
			Calendar calendar = Calendar.getInstance();
			mDialog.mCurrentMillseconds = calendar.getTimeInMillis();
			// Moves the same calendar from now back 50 years to get the minimum.
			calendar.add(Calendar.YEAR, -50);
			mDialog.mMinMillseconds = calendar.getTimeInMillis();
			// Adds 100, not 50, because the calendar already sits 50 years back, which puts the
			// maximum at now plus 50 years.
			calendar.add(Calendar.YEAR, 100);
			mDialog.mMaxMillseconds = calendar.getTimeInMillis();
		}

		public Builder setCallBack(OnDateSetListener callBack) {
			mDialog.mCallBack = callBack;
			return this;
		}

		public Builder setYearText(String text) {
			mDialog.mYearText = text;
			return this;
		}

		public Builder setMonthText(String text) {
			mDialog.mMonthText = text;
			return this;
		}

		public Builder setDayText(String text) {
			mDialog.mDayText = text;
			return this;
		}

		public Builder setCyclic(boolean cyclic) {
			mDialog.mCyclic = cyclic;
			return this;
		}

		public Builder setMinMillseconds(long millseconds) {
			mDialog.mMinMillseconds = millseconds;
			return this;
		}

		public Builder setMaxMillseconds(long millseconds) {
			mDialog.mMaxMillseconds = millseconds;
			return this;
		}

		public Builder setCurrentMillseconds(long millseconds) {
			mDialog.mCurrentMillseconds = millseconds;
			return this;
		}

		public TimePickerDialog build() {
			return mDialog;
		}
	}
}
