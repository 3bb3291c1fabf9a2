/*
 * Shows a web page in a WebView with JavaScript on, loading the address from the privacy.url
 * system property or the built-in default. The back key steps through the page history before it
 * leaves the screen.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 隐私政策: the privacy policy page, the same one the register screen links to. The system
 * property "privacy.url" points it elsewhere.
 */
@ContentView(R.layout.activity_privacy_policy)
public class PrivacyPolicyActivity extends BaseActivity {

	private static final String PRIVACY_URL = "https://privacy.example/static/privacyPolicy.html";

	@ViewInject(R.id.privacy_policy_web)
	WebView mWebView;

	@Override
	public void initNavigationBar() {
		getNavigation().setNavTitle(getString(R.string.PrivacyPolicy));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(System.getProperty("privacy.url", PRIVACY_URL));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		// With no page to go back to, the key falls through and the screen closes as usual.
		return super.onKeyDown(keyCode, event);
	}
}
