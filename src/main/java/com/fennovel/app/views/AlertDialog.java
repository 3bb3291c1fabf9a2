/*
 * Builds a themed confirmation dialog from an inflated layout that holds a message, a warning icon
 * and OK/Cancel buttons. createDialog must run before any setter, because it is the only place the
 * view fields are assigned. After that, callers set the message, listeners and colours, then show
 * the dialog. Cancel dismisses by default until its listener is replaced, and OK does nothing
 * until setOkOnClickListener is called.
 */
package com.fennovel.app.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;

public class AlertDialog extends Dialog {

	private Activity mContext;
	private TextView msg;
	private Button ok;
	private Button cancel;
	private ImageView imagWarnIcon;

	/**
	 * Uses the views_alert_dialog style as the theme.
	 */
	public AlertDialog(Activity context) {
		this(context, R.style.views_alert_dialog);
		this.mContext = context;
	}

	public AlertDialog(Activity context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public void setButtonOkTextColor(int color) {
		ok.setTextColor(color);
	}

	public void setButtonCancelTextColor(int color) {
		cancel.setTextColor(color);
	}

	public AlertDialog createDialog() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.views_alert_dialog, null);
		setContentView(v);
		Window dialogWindow = getWindow();

		dialogWindow.getAttributes();
		msg = (TextView) v.findViewById(R.id.views_msg);
		cancel = (Button) v.findViewById(R.id.views_cancel);
		cancel.setText(R.string.Cancel);
		imagWarnIcon = (ImageView) v.findViewById(R.id.warn_icon);
		ok = (Button) v.findViewById(R.id.views_ok);
		ok.setText(R.string.common_ok);

		cancel.setOnClickListener(mOnClickListener);
		return this;
	}

	/**
	 * Default Cancel handler: dismisses the dialog whatever view was clicked.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			v.getId();
			dismiss();
		}
	};

	public void setMsg(CharSequence msgStr) {

		msg.setText(msgStr);
	}

	/**
	 * Replaces the default dismissing handler, so the new listener must dismiss the dialog itself
	 * if it should close.
	 */
	public void setCancelOnClickListener(View.OnClickListener listener) {
		cancel.setOnClickListener(listener);
	}

	public void setOkOnClickListener(View.OnClickListener listener) {

		ok.setOnClickListener(listener);

	}

	/**
	 * Only hides the icon; passing false leaves the current visibility unchanged.
	 */
	public void hideWarnIcon(boolean hide) {
		if (hide) {
			this.imagWarnIcon.setVisibility(View.GONE);
		}

	}
}
