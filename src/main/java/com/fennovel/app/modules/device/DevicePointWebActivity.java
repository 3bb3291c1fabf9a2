/*
 * Shows one device's track for the current day in a WebView loading a page from API_HOST, and lets
 * the user switch between point and line views. initDatas works out the time range with
 * DataString, reads the device details from the intent and builds the point-view URL with the
 * login token and user ids. initView then sets up the WebView and loads that URL. The
 * navigation-bar button builds the URL for the other mode and reloads. The device fields are
 * public statics, shared by all instances and overwritten each time an instance starts.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.DataString;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;

public class DevicePointWebActivity extends BaseActivity {

    public static String mImei = "";
    public static String mDeviceName = "";
    public static String mEndTime = "";
    public static String mStartTime = "";
    public static String mIcon = "";

    /**
     * Starts as true to match the initial POINT URL and the line icon set in initNavigationBar.
     */
    private boolean isPoints = true;

    // Track shown as a line
    private final String LINE = "/api/trajectory?ver=2&isTrack=1";
    // Track shown as points
    private final String POINT = "/api/trajectory_track?ver=2&endTime=";
    public DataString mDataString;

    private String mMainUserID;
    private SharedPre mSharedPre;

    private String mUrl;
    private String mTipFlag = "";

    @ViewInject(R.id.device_point_webview)
    WebView mWebView;

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_point_web);
        // initDatas must run before initView, since initView loads mUrl.
        super.onCreate(savedInstanceState);
        initDatas();
        initView();
    }

    private void initView() {
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch the track page again instead of reusing a cached
        // copy.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.loadUrl(mUrl);
        Log.e("TrackWeb", "url loaded");
        mWebView.setWebChromeClient(new WebChromeClient() {

        });
        // Keep navigation inside this WebView
        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void initNavigationBar() {
        final ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.device_change_line);
        // Toggles between the line and the point view of the track
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too quickly are dropped, so one double tap cannot switch the mode
                // twice.
                if (Functions.isFastClick()) {
                    return;
                }
                // The icon shows the mode the next tap will switch to; the first tap moves from
                // points to line and shows the points icon.
                if (isPoints) {
                    isPoints = false;
                    imageView.setImageResource(R.drawable.device_change_points);
                    // In line mode, endTime is added as its own encoded parameter after isTrack=1.
                    mUrl = Constant.API_HOST
                            + LINE + "&endTime=" + URLEncoder.encode(mEndTime) + "&startTime=" + URLEncoder.encode(mStartTime) + "&imei=" + URLEncoder.encode(mImei)
                            + "&token=" + URLEncoder.encode(GlobalData.getUser().loginToken) + "&userId=" + URLEncoder.encode(mMainUserID) + "&subUserId=" + URLEncoder.encode(GlobalData.getUser().id);
                } else {
                    isPoints = true;
                    imageView.setImageResource(R.drawable.device_change_line);
                    mUrl = Constant.API_HOST
                            + POINT + mEndTime + "&startTime=" + URLEncoder.encode(mStartTime) + "&imei=" + URLEncoder.encode(mImei)
                            + "&token=" + URLEncoder.encode(GlobalData.getUser().loginToken) + "&userId=" + URLEncoder.encode(mMainUserID) + "&subUserId=" + URLEncoder.encode(GlobalData.getUser().id);
                }
                mWebView.loadUrl(mUrl);
                Log.e("TrackWeb", "onClick: url loaded");
            }
        });
        this.getNavigation().setNavTitle(mLanguageUtil.getString("device_trace_display_track"));
        // The right bar is cleared first, so calling this again does not add a second toggle
        // button.
        this.getNavigation().clearRightBar();
        this.getNavigation().addRightBar(imageView);
        this.getNavigation().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initDatas() {
        mDataString = new DataString(this);
        mStartTime = mDataString.getYesDate(0) + " 00:00"; // today so far, as DevicePointActivity starts
        // The end time is the current time from DataString, so the range runs from the start time
        // to now.
        mEndTime = mDataString.getTodayData();

        mIcon = getIntent().getStringExtra("icon");
        mImei = getIntent().getExtras().getString("imei");
        mDeviceName = getIntent().getExtras().getString("devicename");
        mTipFlag = getIntent().getExtras().getString("tripflag");
        mSharedPre = SharedPre.getInstance(this);
        // userId is the id stored in SharedPre, while subUserId is the id of the logged-in user in
        // GlobalData.
        mMainUserID = mSharedPre.getUserID();
        // Uses the same format as the point branch of the toggle, and needs GlobalData.getUser()
        // to be non-null.
        mUrl = Constant.API_HOST + POINT + mEndTime + "&startTime=" + URLEncoder.encode(mStartTime) + "&imei=" + URLEncoder.encode(mImei)
                + "&token=" + URLEncoder.encode(GlobalData.getUser().loginToken) + "&userId=" + URLEncoder.encode(mMainUserID) + "&subUserId=" + URLEncoder.encode(GlobalData.getUser().id);
    }
}
