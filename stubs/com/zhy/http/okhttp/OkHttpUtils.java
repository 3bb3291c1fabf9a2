// Stand-in for the zhy okhttputils library (not served by any registry): only the members this app calls.
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

/** Holder of the app-wide OkHttpClient. */
public class OkHttpUtils {

    private static volatile OkHttpUtils sInstance;

    private final OkHttpClient mOkHttpClient;

    private OkHttpUtils(OkHttpClient client) {
        mOkHttpClient = client != null ? client : new OkHttpClient();
    }

    /** The first call fixes the client; later calls return the same instance. */
    public static OkHttpUtils initClient(OkHttpClient client) {
        if (sInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpUtils(client);
                }
            }
        }
        return sInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
