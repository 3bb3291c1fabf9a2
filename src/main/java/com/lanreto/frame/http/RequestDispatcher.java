/*
 * Sends a GET or POST through OkHttp and hands the result, by reflection, to a receiver method
 * registered in TBuildConfig.mMethods. request() finds that receiver by reading the call stack:
 * the frame at a fixed depth must be a method annotated with @Request, and its class name joined
 * to the annotation's tag is the registry key. The call is enqueued on the client from
 * T.http().requestBuilder(). Success and failure are each wrapped in an EventBusModel and
 * delivered to the receiver on the download manager's executor. The outer catch prints any
 * exception thrown while the request is set up, so a request that fails setup produces no
 * callback.
 */
package com.lanreto.frame.http;

import android.net.Uri;
import android.util.Log;

import com.melsanor.tdownload.D;
import com.lanreto.frame.T;
import com.lanreto.frame.common.TBuildConfig;
import com.lanreto.frame.common.TBuildConfig.Config;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.entytis.TRegisEntity;
import com.lanreto.frame.evenbus.annotation.Request;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class RequestDispatcher {
    /**
     * Created eagerly when the class loads, so getInstance() needs no locking.
     */
    private static RequestDispatcher instance = new RequestDispatcher();

    private RequestDispatcher() {

    }

    public static RequestDispatcher getInstance() {
        return instance;
    }

    /**
     * @param url    请求路径
     * @param name   结果消息的标识名
     * @param method 请求方式，get或post
     * @param header 请求头
     * @param params 请求参数
     */
    public void request(String url, final String name, final String method, final Map<String, String> header, Map<String, String> params) {
        final String finalurl;
        try {
            // With an empty url the configured host and path parts are used; otherwise see
            // buildUrl().
            finalurl = buildUrl(url);
            // The logged URL always carries the query, even for a POST, whose parameters actually
            // go in the body.
            Log.e("Terran", "[请求前]request: " + finalurl + buildQuery(params));
            // The method name at stack depth 4 later serves as the key into TBuildConfig.mTypes to
            // choose the type of a successful result.
            final String totalName = Thread.currentThread().getStackTrace()[4].getMethodName();
            // The frame at depth 5 names the class and method that must carry @Request; depths
            // include the stack-reading frames themselves, so adding or removing a wrapper between
            // the caller and request() changes which method is found.
            StackTraceElement temp = Thread.currentThread().getStackTrace()[5];
            Class clazz = Class.forName(temp.getClassName());
            Method tempmethod = null;
            String id = "";
            // Among overloads with the caller's name, the first annotated one in
            // getDeclaredMethods() order wins.
            for (Method hackLoadMethod : clazz.getDeclaredMethods()) {
                if (hackLoadMethod.getName().equals(temp.getMethodName())) {
                    if (hackLoadMethod.getAnnotation(Request.class) != null) {
                        id = hackLoadMethod.getAnnotation(Request.class).tag();
                        tempmethod = hackLoadMethod;
                        break;
                    }
                }
            }
            // Thrown inside the outer try, so a missing annotation is only printed and no request
            // is sent.
            if (tempmethod == null) {
                throw new Exception("There must have a matching Request method !");
            } else {
                // A blank tag is rejected because it would form a key with no tag after the dot.
                if (id.trim().equals("")) {
                    throw new RuntimeException("the method[" + tempmethod.getName() + "] There must set the tag !");
                }
            }

            // For class com.x.Foo with tag "login" the key is "com.x.Foo.login".
            String key = clazz.getName() + "." + id;
            final TRegisEntity entity = TBuildConfig.mMethods.get(key);
            if (entity == null || entity.getMethod() == null) {
                throw new Exception("the method[" + tempmethod.getName() + "] There must have a matching receive method");
            }

            final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

            // 添加头部
            for (Map.Entry<String, String> entry : header.entrySet()) {
                // The header map is iterated directly, so a null map throws here and the request
                // is abandoned through the outer catch.
                builder.addHeader(entry.getKey(), entry.getValue());
            }

            // Compared case-sensitively to lowercase names; any other value leaves the builder
            // without a URL, so OkHttp's build() throws IllegalStateException and nothing is sent.
            switch (method) {
                case "get":
                    // 重新获取query拼接的url
                    builder.url(finalurl + buildQuery(params));
                    // GET carries no body, so the parameters go in the query string.
                    builder.method("GET", null);
                    break;
                case "post":
                    // POST sends the parameters form-encoded in the body, so params must be
                    // non-null here, while GET tolerates null through buildQuery().
                    builder.url(finalurl);
                    FormBody.Builder bodyBuilder = new FormBody.Builder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        bodyBuilder.add(entry.getKey(), entry.getValue());
                    }
                    builder.post(bodyBuilder.build());
                    break;
            }
            okhttp3.Request request = builder.build();
            // enqueue returns at once, and OkHttp calls the callback on one of its own threads.
            T.http().requestBuilder().getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // The result is handed to the download manager's executor, so the receiver
                    // runs there and not on OkHttp's callback thread.
                    D.downloadManager().getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Failure is marked by status 0 and the failure flag for name;
                                // there is no body, so json holds the exception message and cls
                                // falls back to the default JSON type.
                                EventBusModel _model = new EventBusModel(TBuildConfig.message.getFailureFlag(name));
                                _model.status = 0;
                                _model.json = e.getMessage();
                                _model.cls = Config.DEDULT_JSONTYPE;
                                // setAccessible lets the registered receiver be private.
                                entity.getMethod().setAccessible(true);
                                entity.getMethod().invoke(entity.getmHandler(), _model);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String str = null;
                    try {
                        // The body is read on the callback thread; if reading fails, str stays
                        // null.
                        str = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    final String finalStr = str;
                    D.downloadManager().getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A null body string makes this length call throw, and the outer
                                // catch then prints it, so the receiver is not called.
                                Log.e("Terran", String.format("response长度：%d  %s", finalStr.length(), finalStr));
                                try {
                                    if (TBuildConfig.analysisInterceptor != null) {
                                        // When the interceptor returns false the result is dropped
                                        // and the receiver is never called.
                                        if (TBuildConfig.analysisInterceptor.BeforAnalysis(finalStr)) {// 拦截器返回true时才分发结果
                                            EventBusModel _model = new EventBusModel(TBuildConfig.message.getSuccessFlag(name));
                                            _model.status = 1;
                                            _model.json = finalStr;
                                            // The result type is looked up by the stack-derived
                                            // method name and is null when no type is registered
                                            // under it.
                                            _model.cls = TBuildConfig.mTypes.get(totalName);
                                            entity.getMethod().setAccessible(true);
                                            entity.getMethod().invoke(entity.getmHandler(), _model);
                                        }
                                    } else {
                                        // Without an interceptor every readable response is
                                        // delivered as a success with status 1, whatever its HTTP
                                        // status code.
                                        EventBusModel _model = new EventBusModel(TBuildConfig.message.getSuccessFlag(name));
                                        _model.status = 1;
                                        _model.json = finalStr;
                                        _model.cls = TBuildConfig.mTypes.get(totalName);
                                        entity.getMethod().setAccessible(true);
                                        entity.getMethod().invoke(entity.getmHandler(), _model);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            // Every setup failure ends here: it is printed, and the caller gets no callback.
            e.printStackTrace();
        }
    }

    /**
     * Values are URL-encoded. Pairs follow the map's iteration order with "&" between them, so
     * {a=1, b=2} gives "?a=1&b=2". A null or empty map gives "".
     */
    private String buildQuery(Map<String, String> params) {
        if (params != null && params.size() > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("?");
            int i = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(Uri.encode(entry.getValue()));
                // The counter keeps "&" off the last pair; keys are appended without encoding.
                if (i < params.size() - 1) {
                    sb.append("&");
                }
                i++;
            }
            return sb.toString();
        }
        return "";
    }

    private String buildUrl(String url) {
        return url.equals("") ? Config.BASE_URL + Config.BASE_URL_SPACE + Config.BASE_URL_DYNAMIC_SPACE : Config.BASE_URL + Config.BASE_URL_SPACE + url;
    }
}
