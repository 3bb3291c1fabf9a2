/*
 * Shows the common-questions web page inside a WebView. onCreate calls setWebSettings, which
 * configures the view and installs a client that shows a loading dialog, closes it when the page
 * finishes, and on error shows a toast and the empty view. It then loads the URL from getUrl. The
 * navigation back button and the hardware back key both step back through page history before
 * closing the screen, and onDestroy clears the WebView cache and history.
 */
package com.fennovel.app.modules.device;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_usual_question)
public class UsualQuestionActivity extends BaseActivity {

	@ViewInject(R.id.device_usualqusetion_webView)
	private WebView mWeb;

	@ViewInject(R.id.device_null_view)
	private View mNullView;
	private WebSettings settings;
	private String TAG = "UsualQuestionActivity...";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWebSettings();

	}

	@Override
	public void initNavigationBar() {
		getNavigation().setNavTitle(mLanguageUtil.getString("mine_question_text"));
		getNavigation().setShowBackButton(false);
		// The navigation's back view gets a handler that matches onKeyDown: go back one page if
		// possible, otherwise finish.
		View backBtn = getNavigation().findViewById(R.id.views_nav_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWeb.canGoBack()) {
					mWeb.goBack();
				} else {
					finish();
				}
			}
		});
	}
	/**
	 * A host "a.b" gives "a.b/api/question?ver=2&method=getQuestionPage"; the result is logged
	 * before it is returned.
	 */
	private String getUrl() {
		StringBuffer sbf = new StringBuffer();
		sbf.append(Constant.API_HOST
				+ new String((Constant.API_HOST.endsWith("/") ? "" : "/")));
		sbf.append("api/question?");
		sbf.append("ver=");
		sbf.append("2");
		sbf.append("&method=");
		sbf.append("getQuestionPage");
		log(sbf.toString());
		return sbf.toString();
	}



	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setWebSettings() {
		mWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		settings = mWeb.getSettings();
		// 启用支持javascript
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);//设置页面可缩放
		settings.setDisplayZoomControls(true);//显示缩放按钮
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 适应内容大小
		settings.setLoadWithOverviewMode(true);//扩大比例的缩放
		settings.setDomStorageEnabled(true);//DOM Storage
		// A cached copy is used when one exists, even if it is old, and the network only when none
		// is stored.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 开始
				if(!mWeb.canGoBack())
				    showProgressDialog(mLanguageUtil.getString("common_loading"));
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {//在页面加载结束时调用
				//结束
				closeProgressDialog();
				super.onPageFinished(view, url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {//报错
				super.onReceivedError(view, errorCode, description, failingUrl);
				showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
				mNullView.setVisibility(View.VISIBLE);
			}
		});

		// Loaded after the client is set so the callbacks above also fire for the first page.
		mWeb.loadUrl(getUrl());
	}

	@Override
	protected void onDestroy() {
		// Passing true also removes cached files on disk, so the next visit does not reuse this
		// visit's cached pages.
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
