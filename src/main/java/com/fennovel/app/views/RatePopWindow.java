/*
 * Shows a full-screen rate prompt in a PopupWindow that is built once in the constructor. The good
 * and gossiping choices both open the app's store page, while skip reports status 2 to the
 * registered listener. Every choice then closes the window through dismiss, which first saves the
 * current time in SharedPre. showWindow centres the window, closing it first if the flag says it
 * was shown before.
 */
package com.fennovel.app.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;

public class RatePopWindow {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mView;
    private boolean isShowing = false;
    private RateWindowClickListener mRateWindowClickListener;

    public RatePopWindow(Context context) {
        this.mContext = context;
        initPopWindow();
    }

    public void initPopWindow() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_rate_window, null);
        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView tvHint = (TextView) mView.findViewById(R.id.tv_hint);
        TextView tvGood = (TextView) mView.findViewById(R.id.tv_good);
        TextView tvSkip = (TextView) mView.findViewById(R.id.tv_skip);
        TextView tvGossiping = (TextView) mView.findViewById(R.id.tv_gossiping);
        tvHint.setText(R.string.rate_window_hint);
        tvGood.setText(R.string.rate_window_good);
        tvSkip.setText(R.string.rate_window_skip);
        tvGossiping.setText(R.string.rate_window_gossiping);
        tvGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSystemMarket();
                dismiss();
            }
        });
        tvGossiping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSystemMarket();
                dismiss();
            }
        });
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set with setRateWindowClickListener before skip is tapped,
                // since it is called here without a null check.
                mRateWindowClickListener.onSelectedRate(2);
                dismiss();
            }
        });
    }

    public void showWindow() {
        // Once an earlier show has set the flag, each call closes the window before showing it
        // again.
        if (isShowing) {
            mPopupWindow.dismiss();
        }
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
        isShowing = true;
    }

    public void setRateWindowClickListener(RateWindowClickListener rateWindowClickListener) {
        mRateWindowClickListener = rateWindowClickListener;
    }

    private void selectSystemMarket() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market scheme with this app's package name opens its store page; the context is
            // cast to Activity to start it.
            intent.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
            ((Activity) mContext).startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no app for the market link or a context that is not an
            // Activity, shows a toast instead.
            ToastUtil.showToast(mContext, R.string.rate_hint_no_android_market);
            e.printStackTrace();
        }
    }

    private void dismiss() {
        // The time is saved on every choice, so the stored value records when the prompt was last
        // answered.
        long currentTime = System.currentTimeMillis();
        SharedPre.getInstance(mContext).saveAppRateTime(currentTime);
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public interface RateWindowClickListener {
        public void onSelectedRate(int rateStatus);
    }
}
