/*
 * Keeps one Retrofit instance, built on the shared OkHttpClient with the RxJava call adapter, for
 * subclasses such as ConnectServiceImpl. Both factory methods fill the same mRetrofit field, so
 * whichever runs first decides the base URL for all later calls.
 */
package com.fennovel.app.protocol;

import com.fennovel.app.common.LogUtil;
import com.fennovel.app.utils.Constant;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public abstract class RetrofitUtils {


    private static Retrofit mRetrofit;
    private static OkHttpClient mOkHttpClient;

    protected static Retrofit getRetrofit() {
        if (mRetrofit == null) {
            if (mOkHttpClient == null) {
                mOkHttpClient = OkHttp3Utils.getOkHttpClient();
            }
            LogUtil.e("==========", "getRetrofit 请求链接 00:" + Constant.API_HOST);

            int index = Constant.API_HOST.lastIndexOf("/");
            if (index == -1 || index == Constant.API_HOST.indexOf("://") + 2) {
                mRetrofit = new Retrofit.Builder()
                        .baseUrl(Constant.API_HOST)
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .client(mOkHttpClient)
                        .build();
                LogUtil.e("==========", "getRetrofit 请求链接 1:" + Constant.API_HOST);
            } else {
                mRetrofit = new Retrofit.Builder()
                        .baseUrl(Constant.API_HOST.substring(0, index))
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .client(mOkHttpClient)
                        .build();
                LogUtil.e("==========", "getRetrofit 请求链接 2:" + Constant.API_HOST.substring(0, index - 1));
            }

        }
        return mRetrofit;
    }

    /***
     * 尚未创建时，以指定的 baseUrl 创建 Retrofit
     *
     */
    protected static Retrofit getDiffApiRetrofit(String url) {

        // Once mRetrofit exists, the url argument is ignored.
        if (mRetrofit == null) {

            if (mOkHttpClient == null) {
                mOkHttpClient = OkHttp3Utils.getOkHttpClient();
            }
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(mOkHttpClient)
                    .build();
        }
        return mRetrofit;

    }

}
