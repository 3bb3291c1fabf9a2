/*
 * Shows the release notes for the installed app version. It reads the version code and package
 * name, asks the service for the matching HTML, and renders that markup in a WebView. onCreate
 * fills the version fields before the request because the request sends them. The observer hides
 * the loading view after a response and shows a no-new-features message on error. On destroy, the
 * WebView's session cookies, cache and history are cleared.
 */
package com.fennovel.app.modules.device;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.views.LoadingView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Observer;

/**
 * 新功能活动页面
 */
@ContentView(R.layout.set_new_function)
public class NewFunctionActivity extends BaseActivity {
    /**
     * Shown only on the error path, together with the no-new-features message; hidden once a
     * response arrives.
     */
    @ViewInject(R.id.loadingview)
    LoadingView loadView;//加载的view
    
    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("common_function_text"));
        getNavigation().setShowBackButton(false);
    }
    
    @ViewInject(R.id.help_web)
    WebView mWebView;// 显示新功能
    /**
     * First holds the raw HTML string from the response, then the styled and unescaped markup that
     * is handed to the WebView.
     */
    private String mHtmlPath;// html 的数据
    /**
     * Stays 0, and mAppName stays null, if the package lookup fails; those values are still sent
     * in the request.
     */
    private int mVersionCode;// app版本号
    private String mAppName;// app 包名
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the request, because mVersionCode and mAppName are read when the request
        // is built.
        getAppVersion();
        getNewFunctionAtVersion();
    }
    
    /**
     * 获取当前安装apk的版本
     */
    private void getAppVersion() {
        PackageManager packageManager = MainApplication.getInstance().getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(MainApplication.getInstance().getPackageName(), 0);
            mVersionCode = packInfo.versionCode;
            mAppName = packInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 根据当前版本获取新版本帮助文档
     */
    private void getNewFunctionAtVersion() {
        showProgressDialog(mLanguageUtil.getString("common_loading"));
        // The version code is sent as a string, e.g. 42 becomes "42".
        ConnectServiceImpl.getNewFunction("android", mVersionCode + "", mAppName, new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {
                loadView.setVisibility(View.GONE);
                closeProgressDialog();
            }
            
            @Override
            public void onError(Throwable e) {
                closeProgressDialog();
                showToast(mLanguageUtil.getString("no_new_features"));
                loadView.setVisibility(View.VISIBLE);
                loadView.showNoResultData(mLanguageUtil.getString("no_new_features"));
                EventBusModel eventBusModel = new EventBusModel(C.message.getFailureFlag("getNewFunctionAtVersion"));
                eventBusModel.json = e.getMessage();
                Log.e("kbn", "onError: " + eventBusModel.json);
                eventBusModel.cls = new TypeToken<PackageModel>() {
                }.getType();
                
            }
            
            @Override
            public void onNext(ResponseBody responseBody) {
                loadView.setVisibility(View.GONE);
                closeProgressDialog();
                try {
                    // The body is parsed through EventBusModel using the TypeToken type set below,
                    // so getData yields a PackageModel<String>.
                    EventBusModel<String> eventBusModel = new EventBusModel(C.message.getSuccessFlag("getNewFunctionAtVersion"));
                    // string() reads the whole body and may throw IOException, which is caught at
                    // the end of this method.
                    eventBusModel.json = responseBody.string();
                    eventBusModel.cls = new TypeToken<PackageModel<String>>() {
                    }.getType();
                    final PackageModel<String> mRessult = eventBusModel.getData();
                    closeProgressDialog();
                    // Code 0 is handled as success. A success with isNullRecord set leaves the
                    // page blank and shows no toast.
                    if (mRessult.code == 0) {
                        if (!mRessult.isNullRecord) {
                            mHtmlPath = mRessult.getData();
                            Log.e("mfr", "onNext: " + mHtmlPath);
                            WebSettings webSettings = mWebView.getSettings();
                            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                            // The prepended style caps every image at 345 CSS pixels wide so
                            // pictures fit the narrow-column layout.
                            mHtmlPath = "<head><style>img{max-width:345px !important;}</style></head>" + mHtmlPath;
                            //解析接口的HTML返回数据
                            mHtmlPath = mHtmlPath.replaceAll("&amp;", "");
                            // The entity replacements turn escaped markup back into tags, e.g.
                            // "&lt;p&gt;" becomes "<p>".
                            mHtmlPath = mHtmlPath.replaceAll("&quot;", "\"");
                            mHtmlPath = mHtmlPath.replaceAll("&lt;", "<");
                            mHtmlPath = mHtmlPath.replaceAll("&gt;", ">");
                            // Loads the string itself as UTF-8 text/html with no base URL, rather
                            // than loading a URL.
                            mWebView.loadDataWithBaseURL(null, mHtmlPath, "text/html", "utf-8", null);
                            Log.e("hjp", mHtmlPath);
                        }
                        
                    } else {
                        showToast(mLanguageUtil.getString("common_not_result"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    
    @Override
    public void onDestroy() {
        // Runs before super.onDestroy while mWebView is still usable.
        clearWebViewCache();
        super.onDestroy();
    }
    
    /**
     * 清除Webview缓存
     */
    public void clearWebViewCache() {
        // CookieSyncManager.getInstance throws IllegalStateException unless createInstance was
        // called first, so the order matters.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        mWebView.clearCache(true);
        mWebView.clearHistory();
    }
}
