/*
 * Base FragmentActivity that registers each instance with EventBus and the application's activity
 * list in onCreate, and unregisters it from EventBus in onDestroy. It logs each lifecycle step
 * under the subclass's simple name. Subclasses also get shortcut helpers for toasts, handler
 * messages, a single progress dialog, starting activities, inflating layouts, checking the network
 * and converting dp to px.
 */
package com.fennovel.app.modules.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.MainApplication;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.views.WaitProgressDialog;

import de.greenrobot.event.EventBus;

abstract public class BaseFragmentActivity extends FragmentActivity {

    protected Activity activity;
    protected WaitProgressDialog mProgressDialog = null;

    @Override
    protected void onResume() {
        super.onResume();
        classLog("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        classLog("onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        classLog("onDestroy");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Kept so helpers such as doFinish can reach the instance through a field.
        activity = this;
        MainApplication.getInstance().addActivity(this);
        classLog("onCreate");
    }

    public void showToast(String message, int len) {
        ToastUtil.showToast(this, message, len);
    }

    public void showToast(int resId, int len) {
        ToastUtil.showToast(this, resId, len);
    }

    public void showToast(String message) {
        // Uses 1000 as the len argument for ToastUtil.
        showToast(message, 1000);
    }

    public void showToast(int resId) {
        showToast(resId, 1000);
    }

    public void classLog(String message) {
        LogUtil.e(getClass().getSimpleName(), message);
    }

    public void sendMessage(Handler h, int what) {
        sendMessage(h, what, null);
    }

    public void sendMessage(Handler h, int what, Object obj) {
        // Builds a new Message carrying what and obj. The single-argument overload passes a null
        // obj.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        h.sendMessage(msg);
    }

    public void sendMessageDelayed(Handler h, int what, long millis) {
        sendMessageDelayed(h, what, null, millis);
    }

    public void sendMessageDelayed(Handler h, int what, Object obj, long millis) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        h.sendMessageDelayed(msg, millis);
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        // Any dialog still held is dismissed before a new one replaces it, so at most one is
        // tracked in mProgressDialog.
        closeProgressDialog();
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(this, msg, cancelable);
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true);
    }

    /**
     * Resource-id overloads resolve the string first, and the dialog is cancelable unless told
     * otherwise.
     */
    public void showProgressDialog(int msg_id) {
        showProgressDialog(getString(msg_id), true);
    }

    public void showProgressDialog(int msg_id, boolean cancelable) {
        showProgressDialog(getString(msg_id), cancelable);
    }

    public void doFinish() {
        activity.finish();
    }

    public void closeProgressDialog() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null, -1);
    }

    public void startActivity(Class<?> cls, Bundle params) {
        startActivity(cls, params, -1);
    }

    public void startActivity(Class<?> cls, int requestCode) {
        startActivity(cls, null, requestCode);
    }

    /**
     * A negative requestCode starts the activity without a result. For example,
     * startActivity(X.class) passes −1, while 0 or above goes through startActivityForResult. Null
     * params add no extras.
     */
    public void startActivity(Class<?> cls, Bundle params, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (params != null) {
            intent.putExtras(params);
        }
        if (requestCode >= 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    public LayoutInflater getLayout() {
        return (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getLayout(int res_id) {
        // Inflates with no parent, so the root view's layout parameters from XML are not applied.
        return getLayout().inflate(res_id, null);
    }

    public boolean isNetworkDisable() {
        // True only when Functions.getNetworkState returns 0.
        return Functions.getNetworkState(this) == 0;
    }

    public String getText(TextView v) {
        return v.getText().toString();
    }

    /**
     * Empty handler for String events posted on the bus; subclasses can override it to react to
     * them.
     */
    public void onEvent(String flag) {
    }

    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Same rounding as elsewhere: 0.5 is added before truncation, so 10 dp at density 1.5
        // gives 15.5, which truncates to 15.
        return (int) (dpValue * scale + 0.5f);
    }

}
