/*
 * Shows a device's recorded track for one time segment in a WebView. onCreate first reads the
 * IMEI, device name and a Segment from the launching intent's extras. From these it builds the
 * trajectory page address, adding the segment's start and end times and the logged-in user's token
 * and id. It then configures the WebView and loads that address. Links followed inside the page
 * open in the same WebView.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.entitys.Segment;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;

/**
 * 轨迹回放WebActivity
 */

public class DeviceCheckWebActivity extends BaseActivity {

    @ViewInject(R.id.device_check_webview)
    WebView mWebView;
    private int mTrackColor;
    private String mUrl;
    private String mStartTime = "";
    private String mEndTime = "";
    private String mImei = "";
    private String mDeviceName = "";
    private Segment mSegment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_check_web);
        super.onCreate(savedInstanceState);
        // initDatas must run before initview, because initview loads mUrl and initDatas is what
        // sets it.
        initDatas();
        initview();
    }

    private void initview() {
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // Loading starts before the clients are attached, so only navigations after this call
        // reach the WebViewClient below.
        mWebView.loadUrl(mUrl);
        // the login token is masked before logging
        Log.e("DeviceCheckWeb", "url====: " + (mUrl == null ? null : mUrl.replaceAll("token=[^&]*", "token=***")));
        mWebView.setWebChromeClient(new WebChromeClient() {

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

    }


    private void initDatas() {
        mImei = getIntent().getExtras().getString("imei");
        mDeviceName = getIntent().getExtras().getString("devicename");
        mSegment = (Segment) getIntent().getExtras().getSerializable("segment");
        // Without a segment extra, mUrl stays null and both time fields keep their empty defaults.
        if (mSegment != null) {
            mStartTime = mSegment.startTime;
            mEndTime = mSegment.endTime;
            // Each query value is URL-encoded so characters such as spaces or colons in the times
            // survive; for example "12:30:00" becomes "12%3A30%3A00".
            String url = Constant.API_HOST + "/api/trajectory?ver=2&isTrack=0&endTime=" +
                    URLEncoder.encode(mEndTime) +
                    "&startTime=" + URLEncoder.encode(mStartTime) + "&imei=" + URLEncoder.encode(mImei) + "&token=" +
                    URLEncoder.encode(GlobalData.getUser().loginToken) + "&userId=" + URLEncoder.encode(GlobalData.getUser().id);
            mUrl = url;
        }
    }

    @Override
    public void initNavigationBar() {
        mNavigation.setNavTitle(mLanguageUtil.getString("device_trace_display_track"));
    }
}
