/*
 * Abstract base for the app's fragments, hosted in MainActivity, that mirrors BaseActivity's
 * helpers. onActivityCreated injects views from the fragment's root view and records the host when
 * it is a MainActivity. It requires an R.id.nav_bar in the fragment layout, calls
 * initNavigationBar, fetches ServiceProcessProxy and by default makes the back button pop the
 * fragment through MainActivity. Toasts, dialogs and intents use mRootActivity as their context,
 * so they rely on that host check. A second progress dialog field is kept for BLE work, and
 * showing either dialog closes both of them first.
 */
package com.fennovel.app.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.NavigationView;
import com.fennovel.app.views.WaitProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

	protected WaitProgressDialog mProgressDialog = null;
	protected WaitProgressDialog mProgressDialogForBle = null; //For BLE
	protected MainActivity mRootActivity; //本Fragment所在的主Activity对象，用于一些系统服务的获取和界面跳转
	protected NavigationView mNavigation = null; //本Fragment的标题栏
	protected ServiceProcessProxy mSProxy = null; //服务
	protected LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
	
	public abstract void initNavigationBar();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	    classLog("onActivityCreated");
		ViewUtils.inject(this, getView());

	  	// Any other host leaves mRootActivity null, which breaks the toast, dialog, intent and
	  	// default back helpers that use it.
	  	if (getActivity() instanceof MainActivity) {
	  		mRootActivity = (MainActivity)getActivity();
	    }

	  	mNavigation = (NavigationView)Functions.findViewById(getView(), R.id.nav_bar);
	  	initNavigationBar();
	  	// Unlike in BaseActivity, the nav bar is mandatory here, and this check only runs after
	  	// initNavigationBar has been called.
	  	if (mNavigation == null) {
	  		throw new RuntimeException("is not initial navigation bar! mNavigation == NULL");
	  	}
	  	
	  	try {
            mSProxy = ServiceProcessProxy.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

	  	if (getNavigation().checkBackClickListenerIsNull()) {
		  	getNavigation().setOnBackClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Goes through getMainActivity, so the default back action needs a
					// MainActivity host.
					getMainActivity().popFragment();
				}
		  	});
	  	}
	  	
	  	LogUtil.i(getClass().getSimpleName()+" onActivityCreated");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		classLog("onHiddenChanged");
	}

	@Override
	public void onResume() {
		super.onResume();
        // Page analytics only, without the session calls BaseActivity makes in its onResume and
        // onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
	    classLog("onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
		classLog("onPause");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	    classLog("onDestroy");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Default returns false; subclasses override it to handle keys.
		return false;
	}

	public void showToast(String message, int duration) {
		// Toasts requested while the fragment is not resumed are dropped silently.
		if (isResumed()) {
			ToastUtil.showToast(mRootActivity, message, duration);
		}
	}
	
	public void showToast(int message, int duration) {
		if (isResumed()) {
			ToastUtil.showToast(mRootActivity, message, duration);
		}
	}
	
	public void showToast(String message) {
		// 1000 is passed to ToastUtil as the duration, as in BaseActivity.
		showToast(message, 1000);
	}
	
	public void showToast(int message) {
		showToast(message, 1000);
	}
	
	public void log(String msg) {
		LogUtil.e(msg);
	}
	
	public void log(String flag, String msg) {
		LogUtil.e(flag, msg);
	}
	
	/**
	 * Empty, so every classLog call from the lifecycle methods logs nothing.
	 */
	public void classLog(String msg) {
	}

	public NavigationView getNavigation() {
		return mNavigation;
	}

	public MainActivity getMainActivity() {
		return mRootActivity;
	}
	
	public ImageHelper getImageLoad() {
		// Delegates to the host's loader, so this needs a MainActivity host.
		return getMainActivity().getImageLoader();
	}

	public void showProgressDialog(String hint, boolean cancelable) {
		closeProgressDialog();
		// A null hint throws NullPointerException, and an empty hint falls back to
		// common_sending_request.
		if (hint.equals("")) {
			hint = getString(R.string.common_sending_request);
		}
		mProgressDialog = new WaitProgressDialog();
		mProgressDialog.show(mRootActivity, hint, cancelable);
	}

	//For BLE
	public void showProgressDialogForBle(String hint, boolean cancelable) {
		// This closes the regular dialog and any earlier BLE dialog before a new
		// mProgressDialogForBle is shown.
		closeProgressDialog();
		closeProgressDialogForBle();
		if (hint.equals("")) {
			hint = getString(R.string.common_sending_request);
		}
		mProgressDialogForBle = new WaitProgressDialog();
		mProgressDialogForBle.show(mRootActivity, hint, cancelable);
	}

	public void showProgressDialogForBle(int hint, boolean cancelable) {
		closeProgressDialog();
		closeProgressDialogForBle();
		// The resource variant skips the empty-hint fallback and shows whatever string getString
		// resolves.
		mProgressDialogForBle = new WaitProgressDialog();
		mProgressDialogForBle.show(mRootActivity, getString(hint), cancelable);
	}

	public void closeProgressDialogForBle() {
		// The field is not cleared after dismiss.
		if (mProgressDialogForBle != null) {
			mProgressDialogForBle.dismiss();
		}
	}
	
	public void showProgressDialog(String hint) {
		showProgressDialog(hint, true);
	}
	
	public void showProgressDialog(int hint) {
		showProgressDialog(getString(hint), true);
	}
	
	public void showProgressDialog(int hint, boolean cancelable) {
		showProgressDialog(getString(hint), cancelable);
	}
	
	public void closeProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	public void startActivity(Class<?> cla) {
		startActivity(cla, null, -1);
	}
	
	public void startActivity(Class<?> cla, Bundle extras) {
		startActivity(cla, extras, -1);
	}
	
	public void startActivity(Class<?> cla, int reqCode) {
		startActivity(cla, null, reqCode);
	}
	
	public LayoutInflater getLayout() {
		return (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public View getLayout(int resource) {
		return getLayout().inflate(resource, null);
	}
	
	public void startActivity(Class<?> cla, Bundle extras, int reqCode) {
		// mRootActivity is the Intent's context; the Fragment's own startActivityForResult sends
		// results to this fragment's onActivityResult.
		Intent intent = new Intent(mRootActivity, cla);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (reqCode >= 0) {
			startActivityForResult(intent, reqCode);
		} else {
			startActivity(intent);
		}
	}

	public View findViewById(int resource) {
		// getView() is null before the view is created or after it is destroyed, and then this
		// throws NullPointerException.
		return getView().findViewById(resource);
	}
	
	public void sendMessage(Handler handler, int what) {
		sendMessage(handler, what, null);
	}
	
	public void sendMessage(Handler handler, int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	
	public void sendMessageDelayed(Handler handler, int what, long millis) {
		sendMessageDelayed(handler, what, null, millis);
	}
	
	public void sendMessageDelayed(Handler handler, int what, Object obj, long millis) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		// millis is a relative delay; a null handler throws NullPointerException.
		handler.sendMessageDelayed(msg, millis);
	}
	
	public String getText(TextView view) {
		return view.getText().toString();
	}
}
