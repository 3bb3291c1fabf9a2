/*
 * Each show() builds the content in code: a horizontal row holding a spinner and a text, in a
 * title-less Dialog. The instance keeps only the latest Dialog, so dismiss() and getDailog() can
 * reach it.
 */
package com.fennovel.app.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal wait dialog: a spinner with a message. Each instance shows one dialog; show() builds it,
 * dismiss() closes it.
 */
public class WaitProgressDialog {
	private Dialog mDialog;

	public WaitProgressDialog() {
	}

	public void show(Context context, String msg, boolean cancelable) {
		// 16 dp turned into pixels, e.g. 32 px at density 2, used round the row and between the
		// spinner and the text.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView message = new TextView(context);
		message.setText(msg);
		message.setPadding(padding, 0, 0, 0);
		layout.addView(message);

		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(layout);
		// A cancelable dialog closes on the back key and on an outside touch.
		mDialog.setCancelable(cancelable);
		mDialog.setCanceledOnTouchOutside(cancelable);
		mDialog.show();
	}

	public void dismiss() {
		// Does nothing before show() or once the dialog has closed.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/** The dialog built by the last show(), or null before it. */
	public Dialog getDailog() {
		return mDialog;
	}
}
