/*
 * Supplies one lazily built OkHttpClient with a persistent cookie jar, a 10 MiB response cache in
 * the app's cache directory, and 30-second connect, write and read timeouts. Every request passes
 * through MyIntercepter, which forces cache use when no network is reachable, logs the request
 * time and rewrites the response's Cache-Control header. The cookie jar is shared static state, so
 * clearSession empties the same cookies the client sends. isNetworkReachable is the connectivity
 * test the interceptor relies on.
 */
package com.fennovel.app.protocol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fennovel.app.MainApplication;
import com.fennovel.app.common.LogUtil;
import com.lanreto.frame.http.persistentcookiejar.ClearableCookieJar;
import com.lanreto.frame.http.persistentcookiejar.PersistentCookieJar;
import com.lanreto.frame.http.persistentcookiejar.cache.SetCookieCache;
import com.lanreto.frame.http.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttp3Utils {

    public static final String TAG = "Api";
    //声明一个okHttpClient
    private static OkHttpClient mOkHttpClient;
    //设置缓存目录
    private static File cacheDirectory = new File(MainApplication.getInstance().getApplicationContext().getCacheDir().getAbsolutePath(), "MyCache");

    /**
     * 10 * 1024 * 1024 = 10485760 bytes of cache space.
     */
    private static Cache cache = new Cache(cacheDirectory, 10 * 1024 * 1024);
    private static ClearableCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(MainApplication.getInstance()));

    public static OkHttpClient getOkHttpClient() {

        //这里可以根据自己的需求，进行OkHttpClient请求对象的配置


        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .cookieJar(cookieJar)
                    .addInterceptor(new MyIntercepter())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .cache(cache)
                    .build();

        }

        return mOkHttpClient;

    }


    //设置缓存
    //云端响应头拦截器，用来配置缓存策略
    private static class MyIntercepter implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Offline, FORCE_CACHE makes OkHttp answer from the cache only; with no cached copy
            // the call gets a 504 response instead of going to the network.
            if (!isNetworkReachable(MainApplication.getInstance().getApplicationContext())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }
            long t1 = System.nanoTime();
            Response response = chain.proceed(request);
            long t2 = System.nanoTime();
            // Elapsed nanoseconds divided by 1e6 give milliseconds, e.g. 12,345,678 ns is logged
            // as 12.3ms.
            LogUtil.e(TAG, String.format("响应请求 %s %.1fms", response.request().url(), (t2 - t1) / 1e6d));
            int maxAge = 60 * 60; // 在线时的 max-age（秒）
            // 60 * 60 * 24 * 28 = 2419200 seconds, i.e. 28 days of allowed staleness offline;
            // online responses get max-age 3600 seconds.
            int maxStale = 60 * 60 * 24 * 28;
            // Connectivity is checked again after the call, so the header chosen follows the state
            // when the response arrives.
            if (isNetworkReachable(MainApplication.getInstance().getApplicationContext())) {
                // The returned response carries the rewritten cache headers below.
                response = response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .build();
            } else {
                response = response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }
            return response;

        }
    }

    /**
     * 清除服务器会话
     */
    public static void clearSession() {
        // The client is always built with a PersistentCookieJar, so this check passes and all
        // stored cookies are cleared.
        CookieJar cookieJar = OkHttp3Utils.getOkHttpClient().cookieJar();
        if (cookieJar instanceof PersistentCookieJar) {
            ((PersistentCookieJar) cookieJar).clear();
        }
    }


    /**
     * CookieJar backed by PersistentCookieStore: each received cookie is added under its URL, and
     * a null or empty list is ignored.
     */
    private static class CookiesManager implements CookieJar {
        private final PersistentCookieStore cookieStore = new PersistentCookieStore(MainApplication.getInstance().getApplicationContext());

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            if (cookies != null && cookies.size() > 0) {
                for (Cookie item : cookies) {
                    cookieStore.add(url, item);
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = cookieStore.get(url);
            return cookies;
        }
    }


    public static Boolean isNetworkReachable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo current = cm.getActiveNetworkInfo();

        // No active network counts as unreachable; otherwise isAvailable decides.
        if (current == null) {
            return false;

        } else {
            return (current.isAvailable());
        }


    }


}
