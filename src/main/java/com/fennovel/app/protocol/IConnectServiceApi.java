/*
 * Declares the Retrofit endpoints used by ConnectServiceImpl; each returns an RxJava Observable of
 * the raw ResponseBody, leaving parsing to the subscriber.
 */
package com.fennovel.app.protocol;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface IConnectServiceApi {

    @POST
    Observable<ResponseBody> connect(@Url String api);

    @FormUrlEncoded
    @POST("/api")
    Observable<ResponseBody> fiel(@FieldMap Map<String, String> map);

    /**
     * Streaming keeps Retrofit from buffering the whole body in memory, so the caller reads it as
     * a stream.
     */
    @Streaming //流的形式
    @GET
    Observable<ResponseBody> download(@Url String api);

    @GET
    Observable<ResponseBody> connectGet(@Url String api);

    /**
     * The URL is given in full, and the three arguments are added to it as query parameters.
     */
    @POST
    Observable<ResponseBody> newFunction(@Url String url, @Query("plat") String plat,@Query("versionCode") String versionCode,
                                      @Query("appName") String appName);


}
