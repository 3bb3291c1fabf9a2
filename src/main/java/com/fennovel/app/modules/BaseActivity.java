/*
 * Abstract base for the app's activities that adds swipe-back, view injection, page analytics and
 * a set of convenience helpers. onCreate enables swipe-back and runs xUtils view injection. It
 * registers the activity with MainApplication and AppManager, looks up an optional R.id.nav_bar
 * and calls the subclass's initNavigationBar. It then fetches the ServiceProcessProxy singleton.
 * onResume and onPause report page start and end to MobclickAgent, and onDestroy removes the
 * activity from AppManager. The remaining methods wrap toasts, logging, Handler messages, a single
 * tracked progress dialog, activity launching and dp-to-pixel conversion.
 */
package com.fennovel.app.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.AppManager;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.Tools;
import com.fennovel.app.views.NavigationView;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.app.views.swipbacklayout.SwipeBackActivity;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends SwipeBackActivity {

	protected Activity activity = null;
	protected WaitProgressDialog mProgressDialog = null;

	protected ImageHelper mImageHelper;
	protected NavigationView mNavigation = null;
	protected ServiceProcessProxy mSProxy = null;
	protected LanguageUtil mLanguageUtil = LanguageUtil.getInstance();

	public abstract void initNavigationBar();

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end use the same simple class name, so onPageStart here pairs with
		// onPageEnd in onPause for each visible session.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		classLog("onResume");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	    MobclickAgent.onPause(this);
	    // Hides the soft keyboard whenever the activity leaves the foreground.
	    Tools.hideInputMethod(this);
	    classLog("onPause");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    classLog("onDestroy");
	    // Undoes the AppManager.addActivity call made at the end of onCreate.
	    AppManager.removeActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSwipeBackEnable(true);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
		
		ViewUtils.inject(this);
        activity = this;
		MainApplication.getInstance().addActivity(this);
        classLog("onCreate");
        mImageHelper = new ImageHelper(this);
        mNavigation = (NavigationView) Functions.findViewById(this, R.id.nav_bar);
        // mNavigation has already been looked up, so subclasses may use getNavigation() here, but
        // it is null when the layout has no R.id.nav_bar.
        initNavigationBar();
        AppManager.addActivity(this);

		// The nav bar is optional for activities. Without R.id.nav_bar, or when initNavigationBar
		// set its own back listener, the default back-to-finish listener is skipped.
		if (mNavigation != null && getNavigation().checkBackClickListenerIsNull()) {
			getNavigation().setOnBackClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseActivity.this.finish();
				}
			});
		}
		
    	// If getInstance throws, the exception is only printed and mSProxy stays null, so
    	// subclasses must check it before use.
    	try {
            mSProxy = ServiceProcessProxy.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	LogUtil.i(getClass().getSimpleName()+" onCreate");
	}

	/**
	 * Asks the hidden ActivityInfo.isTranslucentOrFloating whether the window theme is translucent or floating.
	 */
	private boolean isTranslucentOrFloating() {
		boolean isTranslucentOrFloating = false;
		try {
			// Any failure in these reflective steps is caught and printed, and the method then
			// returns false.
			int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
			final TypedArray ta = obtainStyledAttributes(styleableRes);
			Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
			m.setAccessible(true);
			isTranslucentOrFloating = (Boolean) m.invoke(null, ta);
			m.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTranslucentOrFloating;
	}

	/**
	 * Resets the private mActivityInfo screen orientation to unspecified.
	 */
	private boolean fixOrientation() {
		try {
			// Returns true only when the private field was found and its orientation set; any
			// reflection failure yields false.
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo o = (ActivityInfo) field.get(this);
			o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			field.setAccessible(false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public ImageHelper getImageLoaderHelper() {
        return mImageHelper;
    }

	public void showToast(String message, int duration) {
		ToastUtil.showToast(this, message, duration);
	}
	
	public void showToast(int message) {
		ToastUtil.showToast(this, message);
	}
	
	public void showToast(String message) {
		// 1000 is passed to ToastUtil as the duration.
		showToast(message, 1000);
	}
	
	public void log(String msg) {
		LogUtil.e(msg);
	}
	
	public void log(String flag, String msg) {
		LogUtil.e(flag, msg);
	}
	
	public void classLog(String msg) {
		LogUtil.e(this.getClass().getSimpleName(), msg);
	}

	public NavigationView getNavigation() {
		return mNavigation;
	}
	
	public void sendMessage(Handler handler, int what) {
		// Sends the message with obj left null.
		sendMessage(handler, what, null);
	}
	
	public void sendMessage(Handler handler, int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		// Each call builds a new Message, and a null handler throws NullPointerException here.
		handler.sendMessage(msg);
	}
	
	public void sendMessageDelayed(Handler handler, int what, long millis) {
		sendMessageDelayed(handler, what, null, millis);
	}
	
	public void sendMessageDelayed(Handler handler, int what, Object obj, long millis) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		// millis is a delay relative to now, not an absolute time.
		handler.sendMessageDelayed(msg, millis);
	}
	
	public void showProgressDialog(String hint, boolean cancelable) {
		// Dismisses any earlier dialog first, so mProgressDialog only tracks the latest one.
		closeProgressDialog();
		// A null hint throws NullPointerException, and an empty hint is replaced by the
		// common_sending_request string.
		if (hint.equals("")) {
			hint = getString(R.string.common_sending_request);
		}
		mProgressDialog = new WaitProgressDialog();
		mProgressDialog.show(this, hint, cancelable);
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
	
	public void doFinish() {
		// activity is assigned in onCreate, so calling this before onCreate throws
		// NullPointerException.
		activity.finish();
	}

	public void closeProgressDialog() {
		// The field keeps its reference after dismiss, so a later call dismisses the same dialog
		// again.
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
	
	public void startActivity(Class<?> cla, Bundle extras, int reqCode) {
		Intent intent = new Intent(this, cla);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// A negative code such as the -1 default starts the activity plainly, while 0 or more
		// requests a result; passing 2 makes the result arrive in onActivityResult with
		// requestCode 2.
		if (reqCode >= 0) {
			startActivityForResult(intent, reqCode);
		} else {
			startActivity(intent);
		}
	}
	
	public LayoutInflater getLayout() {
		return (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public View getLayout(int resource) {
		// The null root means the inflated view is not attached, and the root element's layout_
		// parameters are not applied.
		return getLayout().inflate(resource, null);
	}
	
	public boolean isNetworkDisable() {
		// Reports the network as disabled only when Functions.getNetworkState returns 0.
		return Functions.getNetworkState(this) == 0;
	}
	
	public String getText(TextView view) {
		return view.getText().toString();
	}
	
	public int dip2px(float dpValue) {
	    final float scale = getResources().getDisplayMetrics().density;
	    // Adding 0.5 before truncating rounds to the nearest pixel for positive values; with
	    // density 1.5, 3 dp gives 4.5 + 0.5 = 5 px and 10 dp gives 15.5, truncated to 15 px.
	    return (int) (dpValue * scale + 0.5f);
	}

	public BaseActivity getActivity() {
		// Returns this typed as BaseActivity, for use from inner classes and callbacks.
		return this;
	}
	
}
