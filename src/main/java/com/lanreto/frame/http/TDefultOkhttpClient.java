/*
 * Builds one OkHttpClient on first request from settable timeouts, cache directory and size,
 * cookie jar and interceptor, filling any unset piece with a default made from the Context. The
 * client is cached after that, so setters only take effect if they are called before the first
 * getOkHttpClient(). The default interceptor forces cached responses when the device has no active
 * network, shows a toast, logs each request's duration and rewrites the response Cache-Control
 * header. isNetworkReachable gets its answer from ConnectivityManager.
 */
package com.lanreto.frame.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lanreto.frame.http.persistentcookiejar.ClearableCookieJar;
import com.lanreto.frame.http.persistentcookiejar.PersistentCookieJar;
import com.lanreto.frame.http.persistentcookiejar.cache.SetCookieCache;
import com.lanreto.frame.http.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TDefultOkhttpClient extends IOkhttpClient {

    private OkHttpClient okHttpClient;
    private Context context;
    private Interceptor interceptor;
    /**
     * The three timeouts below are read in this unit, so switching to TimeUnit.MILLISECONDS turns
     * the default 30 into 30 ms.
     */
    private TimeUnit timeUnit = TimeUnit.SECONDS;
    private int connectTimeout = 30;
    private int writeTimeout = 30;
    private int readTimeout = 30;
    private File cacheDirectory;
    // 默认10M
    private int cacheSize = 10 * 1024 * 1024;
    private ClearableCookieJar cookieJar;

    public TDefultOkhttpClient(Context context) {
        this.context = context;
    }


    /**
     * Setters in this class only matter before the first getOkHttpClient() call builds and caches
     * the client.
     */
    public void setmContext(Context context) {
        this.context = context;
    }

    public void setmInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setmTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }

    public void setmConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setmWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public void setmReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setCacheDirectory(File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    /**
     * Size in bytes; unless set, it is 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    public void setCache(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setCookieJar(ClearableCookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        // 如果网络拦截器为空，构建一个默认的
        if (interceptor == null) {
                interceptor = new CacheInterceptor(context);

        }
        if (cacheDirectory == null) {
            // Defaults to a MyCache folder inside the app's cache directory.
            cacheDirectory = new File(context.getCacheDir().getAbsolutePath(), "MyCache");
        }
        // Cookie插件
        if (cookieJar == null) {
            cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
        }

        // Built once; later calls return the same client even if settings have changed since.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .cookieJar(cookieJar)
                    .cache(new Cache(cacheDirectory, cacheSize))
                    .addInterceptor(interceptor)
                    .connectTimeout(connectTimeout, timeUnit)
                    .writeTimeout(writeTimeout, timeUnit)
                    .readTimeout(readTimeout, timeUnit)
                    .build();
        }
        return okHttpClient;
    }

    private static class CacheInterceptor implements Interceptor {
        private Context context;


        public CacheInterceptor(Context context) {
            this.context = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // 内部封装了 ConnectivityManager 来确保网络可用性
            if (!isNetworkReachable(context)) {// 从这里判断
                // 这里构造缓存的Request策略，表示我强制使用缓存
                // 提示交给主线程显示，不阻塞请求线程
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
                // FORCE_CACHE makes OkHttp answer only from its cache; with nothing cached for
                // this URL, it returns a 504 response instead of going to the network.
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }
            // 计算两个时刻的时间差，包括请求的耗时
            long startTime = System.nanoTime();
            // 得到 Response 对象
            Response response = null;
            // An IOException from proceed propagates to the caller, and the timing log below is
            // then skipped.
            response = chain.proceed(request);
            // The nanosecond difference divided by 1e6 gives milliseconds, so 12,345,678 ns is
            // logged as 12.3ms.
            long endTime = System.nanoTime();
            // 打印请求的URL和耗时(ms)
            Log.e("Api", String.format("响应请求 %s %.1fms", response.request().url(), (endTime - startTime) / 1e6d));
            // 这里根据断网还是有网络来进行不同的处理
            if (isNetworkReachable(context)) {
                // 3600 seconds, so the rewritten response counts as fresh for one hour.
                int maxAge = 60 * 60; // 在线缓存一小时缓存
                response = response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .build();
            } else {
                // 4 * 7 * 24 * 60 * 60 = 2,419,200 seconds, which is four weeks.
                int maxStale = 4 * 7 * 24 * 60 * 60; // 离线缓存4周
                response = response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }
            return response;
        }
    }


    /**
     * 判断网络是否可用 的方法，依赖  <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/> 权限
     *
     * @param context context
     * @return 是否可达，true： 可达； false：不可达
     */
    public static Boolean isNetworkReachable(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unreachable.
        NetworkInfo current = cm.getActiveNetworkInfo();

        if (current == null) {

            return false;
        }

        // The result is a boxed Boolean but is never null here.
        return current.isAvailable();
    }
}
