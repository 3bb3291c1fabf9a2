package com.lanreto.frame.http;

import okhttp3.OkHttpClient;

public abstract class IOkhttpClient {
    /**
     * Package-private, so only classes in com.lanreto.frame.http can implement it.
     */
    abstract OkHttpClient getOkHttpClient();
}
