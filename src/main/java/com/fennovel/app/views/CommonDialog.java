/*
 * Wraps a platform AlertDialog built from a custom layout with a title and OK/Cancel text buttons,
 * and exposes chainable setters. createDialog must be called first, since it inflates the view and
 * assigns the view fields that the setters and showDialog use. The instance itself handles both
 * button clicks and forwards them to up to two listeners: one takes no arguments and the other
 * receives the stored tag.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;

public class CommonDialog implements View.OnClickListener{
	private final Context context;
	private android.app.AlertDialog mAlertDialog;
	private TextView mTvCancel;
	private TextView mTvOk;
	private OnDialogButtonClickListener mOnDialogButtonClickListener;
	private Object tag;

	public CommonDialog(Context context) {
		this.context = context;
	}

	public CommonDialog(Context context, Object tag) {
		this.context = context;
		this.tag = tag;
	}

	public CommonDialog setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
		mOnDialogButtonClickListener = listener;
		return this;
	}

	public CommonDialog createDialog(){
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		View mAlertDialogView = LayoutInflater.from(context).inflate(R.layout.frame_common_dialog_layout, null);
		mTvCancel = (TextView) mAlertDialogView.findViewById(R.id.tv_cancel);
		mTvOk = (TextView) mAlertDialogView.findViewById(R.id.tv_ok);
		mTvOk.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		mTvTitle = (TextView) mAlertDialogView.findViewById(R.id.tv_title);
		builder.setView(mAlertDialogView);
		mAlertDialog = builder.create();
		// Touches outside the dialog do not close it.
		mAlertDialog.setCanceledOnTouchOutside(false);
		return this;
	}

	private TextView mTvTitle;

	/**
	 * When both listeners are set, both are notified, the plain one first. With neither set, a
	 * click does nothing, not even dismiss.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (mOnDialogButtonClickListener != null) {
			if (id == R.id.tv_ok) {
				mOnDialogButtonClickListener.onPositiveButtonClick();
				mAlertDialog.dismiss();
			} else if (id == R.id.tv_cancel) {
				mOnDialogButtonClickListener.onNegativeButtonClick();
				mAlertDialog.dismiss();
			}
		}

		if (listener != null) {
			if (id == R.id.tv_ok) {
				// Passes back the tag given at construction or by setTag, so one listener can tell
				// dialogs apart.
				listener.onPositiveButtonClick(tag);
				mAlertDialog.dismiss();
			} else if (id == R.id.tv_cancel) {
				listener.onNegativeButtonClick(tag);
				mAlertDialog.dismiss();
			}
		}
	}

	public CommonDialog showDialog() {
		mAlertDialog.show();
		return this;
	}

	public void closeDialog() {
		mAlertDialog.dismiss();
	}

	public interface OnDialogButtonClickListener {
		void onPositiveButtonClick();

		void onNegativeButtonClick();
	}

	public CommonDialog setTextOk(String ok) {
		mTvOk.setText(ok);
		return this;
	}

	public CommonDialog setTextCancel(String cancel) {
		mTvCancel.setText(cancel);
		return this;
	}
	public void setTextTitleColor(int color) {
		mTvTitle.setTextColor(color);
	}

	public void setTextOkColor(int color) {
		mTvOk.setTextColor(color);
	}
	public void setTextCancelColor(int color) {
		mTvCancel.setTextColor(color);
	}

	public CommonDialog setTextTitle(String text) {
		mTvTitle.setText(text);
		return this;
	}

	/**
	 * Second listener kind, held separately from mOnDialogButtonClickListener so that both can be
	 * registered at once.
	 */
	private OnDialogButtonClickListener2 listener;

	public CommonDialog setOnDialogButtonClickListener(OnDialogButtonClickListener2 listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * The tag may be changed after creation; onClick reads its current value at click time.
	 */
	public CommonDialog setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	public Object getTag() {
		return tag;
	}

	public interface OnDialogButtonClickListener2 {
		void onPositiveButtonClick(Object object);

		void onNegativeButtonClick(Object object);
	}
}
