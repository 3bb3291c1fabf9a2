/*
 * Shows a web page of the organisation tree and lets that page switch the organisation the app
 * acts for. onCreate registers with EventBus and calls setWebSettings. That method configures the
 * WebView, exposes this activity to page script as "JimiApp" and loads the URL built by getUrl,
 * which carries the token, the login org id and a signature. When the page calls swithUser, the
 * global user is updated, result 55 is set with the new name and id, a "REFRESH_DATE" event is
 * posted and the screen closes. onDestroy unregisters, closes the dialog and keyboard, and clears
 * the WebView cache and history.
 */
package com.fennovel.app.modules.device;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.switch_user_activity)
public class SwitchUserActivity extends BaseActivity{

	@ViewInject(R.id.device_switch_webView)
	private WebView mWeb;

	@ViewInject(R.id.device_null_view)
	private View mNullView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setWebSettings();
	}

	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false);
		getNavigation().setNavTitle(mLanguageUtil.getString("main_home_tree_department"));
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setWebSettings() {
		WebSettings webSettings = mWeb.getSettings();//启用支持javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);//设置页面可缩放
		webSettings.setDisplayZoomControls(true);//显示缩放按钮
		// LOAD_NO_CACHE fetches the tree from the network on every load instead of showing a
		// stored copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWeb.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 开始
				if(!SwitchUserActivity.this.isFinishing())
				showProgressDialog(mLanguageUtil.getString("common_loading"));
				super.onPageStarted(view, url, favicon);
			}
			public void onPageFinished(WebView view, String url) {//在页面加载结束时调用
				//结束
				closeProgressDialog();
				super.onPageFinished(view, url);
			}
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {//报错
				super.onReceivedError(view, errorCode, description, failingUrl);
				showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
				// The empty view is made visible over the page on any load error, and nothing here
				// hides it again.
				mNullView.setVisibility(View.VISIBLE);
			}
		});
		// Page script can call only this activity's @JavascriptInterface methods, here swithUser,
		// through the name "JimiApp".
		mWeb.addJavascriptInterface(this, "JimiApp");
		mWeb.loadUrl(getUrl(SharedPre.mSharedPre.getUserOrgId()));
	}

	private String getUrl(String orgId) {
		// This map only feeds Functions.generateSign; it holds the same values that are appended
		// to the query string below, so a changed parameter must be changed in both places.
		Map<String, String> params = new HashMap<String, String>();
		params.put("ver", "1");
		params.put("method", "queryCustomerTree");
		params.put("accessToken", SharedPre.getInstance(MainApplication.getInstance()).getToken());
		params.put("loginOrgId", orgId);
		params.put("sysType", "android");
		params.put("language", Functions.language(this));

		StringBuffer sbf = new StringBuffer();
		// A host "a.b" gets a slash to give "a.b/api/custTree?", while "a.b/" is used as it is.
		if (!Constant.API_HOST.endsWith("/")) {
			sbf.append(Constant.API_HOST + "/");
		} else {
			sbf.append(Constant.API_HOST);
		}
		sbf.append("api/custTree?");
		sbf.append("ver=");
		sbf.append("1");
		sbf.append("&method=");
		sbf.append("queryCustomerTree");
		sbf.append("&accessToken=");
		sbf.append(SharedPre.getInstance(MainApplication.getInstance()).getToken());
		sbf.append("&loginOrgId=");
		sbf.append(orgId);
		sbf.append("&sysType=android");
		sbf.append("&language=").append(Functions.language(this));
		sbf.append("&sign=" + Functions.generateSign(this, params));
		return sbf.toString();
	}


	/**
	 * Page script calls this on a WebView background thread, not the UI thread.
	 */
	@JavascriptInterface
	public void swithUser(String orgId, String orgName, String loginUser) {//传orgId过来,更改当前orgid
		// isNormalUser is true only when the chosen org is the one stored for the login account.
		if (SharedPre.mSharedPre.getUserOrgId().equalsIgnoreCase(orgId)) {
			GlobalData.isNormalUser = true;
		} else {
			GlobalData.isNormalUser = false;
		}
		// Picking the org already in use skips the update, the result and the event, and the
		// screen just closes.
		if (!orgId.equalsIgnoreCase(GlobalData.getUser().orgId)) {     //设置新的id
			UserInfo userInfo = GlobalData.getUser();
			userInfo.orgId = orgId;
			userInfo.name=orgName;
			userInfo.loginUser= loginUser;
			GlobalData.setUser(userInfo);

			Intent intent = new Intent();
			intent.putExtra("nickname",orgName);
			intent.putExtra("userid",orgId);
			// Result code 55 carries "nickname" and "userid" back to the activity that started
			// this one.
			setResult(55,intent);

			EventBusModel<String> eb = new EventBusModel<>(7);
			eb.flag = "REFRESH_DATE";

			// The "REFRESH_DATE" event lets other subscribers reload their data for the newly
			// chosen org.
			EventBus.getDefault().post(eb);
		}
		finish();
	}

	/**
	 * Left empty: EventBus 2 rejects register for a class that has no onEvent method, so this lets
	 * the call in onCreate succeed.
	 */
	public void onEvent(EventBusModel data) {
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		closeProgressDialog();
		Functions.closeIMM(this, mNullView);
		clearWebViewCache();
		super.onDestroy();
	}

	public void clearWebViewCache(){
		mWeb.clearCache(true);
		mWeb.clearHistory();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击了返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWeb.canGoBack()) {
			mWeb.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
