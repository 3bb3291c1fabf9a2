/*
 * Shows a non-cancelable dialog that asks for a command password, reusing AlertDialog only as a
 * Dialog base with its own layout. After createDialog, callers attach a handler to the confirm
 * button and read the trimmed input through getCommandPassword. createDialog must come first,
 * since it assigns the fields the other methods use.
 */
package com.fennovel.app.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;

public class CommandDialog extends AlertDialog {

	private final Activity context;
	private EditText etCommand;
	private Button buttonPositive;
	private String commandPassword;

	public CommandDialog(Activity context) {
		super(context);
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public AlertDialog createDialog() {

		View mAlertDialogView = context.getLayoutInflater().inflate(
				R.layout.command_dialog_layout, null);

		etCommand = (EditText) mAlertDialogView
				.findViewById(R.id.et_content);
		buttonPositive = (Button) mAlertDialogView
				.findViewById(R.id.view_positive);
		buttonPositive.setText(MainApplication.getS(R.string.common_ok));
		TextView title = (TextView) mAlertDialogView
				.findViewById(R.id.dialog_title);
		title.setText(MainApplication.getS(R.string.command_password));
		etCommand.setHint(MainApplication.getS(R.string.command_password));
		this.setContentView(mAlertDialogView);

		// Back presses and outside touches cannot close it; only the cancel button or the caller
		// can dismiss it.
		this.setCancelable(false);
		Window dialogWindow = this.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// The dialog takes 85% of the screen width, e.g. 918 px on a 1080 px display;
		// setAttributes below applies the change.
		lp.width = (int) (0.85 * width);
		// 取消按钮
		final Button cancel = (Button) mAlertDialogView
				.findViewById(R.id.views_negative);
		cancel.setText(MainApplication.getS(R.string.common_cancel_text));
		dialogWindow.setAttributes(lp);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CommandDialog.this.dismiss();
			}
		});

		return this;
	}

	/**
	 * Attaches the listener to the positive (confirm) button; a null listener is ignored and the
	 * current one is kept.
	 */
	public void setButtonNegativeClickListener(
			final android.view.View.OnClickListener onClickListener) {

		if (onClickListener != null) {
			buttonPositive.setOnClickListener(onClickListener);
		}
	}
	/**
	 * Reads the field fresh on each call, trimming surrounding whitespace, and stores the result
	 * in commandPassword.
	 */
	public String getCommandPassword() {
		commandPassword = etCommand.getText().toString().trim();
		return commandPassword;
	}

}
