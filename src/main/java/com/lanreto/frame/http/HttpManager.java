/*
 * Declares the HTTP layer's contract: access to an OkHttpUtils builder, a download manager and an
 * executor, switching to and reporting the second host, and a ConstructBuilder for setup.
 */
package com.lanreto.frame.http;

import com.melsanor.tdownload.TDownloadManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;

public interface HttpManager {
    OkHttpUtils requestBuilder();

    /**
     * @return 获取当前HOST状态
     * */
    boolean getSecondHostStatus();
    /**
     * @return 获取api的主机地址，
     * 这个信息是在 ConstructBuilder配置的
     * */
    String getApiHost();
    ConstructBuilder constructBuilder();

    TDownloadManager downloadManager();
    Executor getExecutor();
    boolean switchSecondHost(boolean secondHost);


    /**
     * Each add or set call returns the builder so calls can chain; it takes base and second URLs
     * with their spaces, the default JSON type, the analysis interceptor and the client, and
     * build() returns nothing, which ends the chain.
     */
    interface ConstructBuilder {
         ConstructBuilder addBaseUrl(String baseurl);
         ConstructBuilder addBaseUrlSpace(String baseUrlSpace);
         ConstructBuilder addDynamicBaseUrlSpace(String urlSpace);
         ConstructBuilder addSecondBaseUrl(String baseurl);
         ConstructBuilder addSecondBaseUrlSpace(String baseUrlSpace);
         ConstructBuilder addSecondDynamicBaseUrlSpace(String urlSpace);
         ConstructBuilder setDefultJsonType(Type type);
         ConstructBuilder addHttpAnalysisInterceptor(ABHttpAnalysisInterceptor interceptor);
         ConstructBuilder client(IOkhttpClient iOkhttpClient);

        void build();
    }
}
