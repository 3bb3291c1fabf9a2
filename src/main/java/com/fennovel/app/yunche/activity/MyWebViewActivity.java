/*
 * Shows a web page in a WebView with JavaScript enabled; the address and the nav title come from
 * the starting intent's extras. The back key steps back through the page history before it leaves
 * the screen.
 */
package com.fennovel.app.yunche.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * A web page: the extra "title" goes to the nav bar and the extra "url" is loaded.
 */
@ContentView(R.layout.activity_my_web_view)
public class MyWebViewActivity extends BaseActivity {

    @ViewInject(R.id.web_view)
    WebView mWebView;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes back through the page history first; only when there is no history left does
        // the activity handle the key, which normally closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
