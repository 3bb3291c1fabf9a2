/*
 * Wraps an async HTTP client for GET, form POST, raw-body POST, multipart file upload and binary
 * download, and every result reaches the caller's response handler. Each request method first
 * checks Functions.getNetworkState. A result of 0 calls the handler's onFailure at once with
 * status -1, and no request is made. Otherwise getClient builds a client bound to a
 * PersistentCookieStore, so cookies from one response go out with later requests and are the same
 * cookies getCookie and removeCookie work on. Parameters come as lists of TwoValues pairs, usually
 * made with createrParams. An exception thrown while a request is being set up is printed and
 * swallowed, and the handler then gets no callback.
 */
package com.fennovel.app.common;

import android.content.Context;

import com.fennovel.app.utils.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Class HttpRequest
 * 网络请求的封装类 get post 上传 下载
 */
public class HttpRequest {
   public static final String SERVER_HOST = "http://www.server.example";
    public static final String API_HOST = Constant.API_HOST;

    public static final String WEB_PROJECT = "/api";
    //单单文件上传地址,需要映射到指定的位置
    public static final String API_FILE_UPLOAD = "http://resource.upload.example/upload?type=1";
    public static final String SERVER_PORT = "";
    /**
     * Twenty seconds in milliseconds; only the GET and the two POST variants set it, so uploads
     * and downloads keep the client's default.
     */
    public static final int TIMEOUT = 20 * 1000;
    /**
     * Replaced on every getClient call, so it only ever holds the client of the most recent
     * request.
     */
    private static AsyncHttpClient mClient = null;

    public static void httpGet(Context context, List<TwoValues<String, String>> params, JsonHttpResponseHandler responseHandler) {
        // With an empty relative path the URL becomes API_HOST followed by "?" and the query
        // string.
        httpGet(context, "", params, responseHandler);
    }

    /**
     * 封装http get请求方法
     */
    public static void httpGet(Context context, String relativePath, List<TwoValues<String, String>> params, JsonHttpResponseHandler responseHandler) {
        // A state of 0 means no connection; the failure callback then runs on the caller's thread
        // with null headers, before any client exists.
        if (Functions.getNetworkState(context) == 0) {
            responseHandler.onFailure(-1, null, "未连接网络", new RuntimeException(""));
        } else {
            try {
                AsyncHttpClient _AsyncHttpClient = getClient(context);
                String absoluteUrl;
                if (relativePath.startsWith("http://")) {
                    absoluteUrl = relativePath;
                } else {
                    String paramString = buildParamsToString(params);
                    // Example: path "/book" with params [(id,"5"),(q,"a b")] gives API_HOST +
                    // "/book?id=5&q=a+b"; an empty list still leaves a trailing "?".
                    absoluteUrl = API_HOST + relativePath + "?" + paramString;
                }
                LogUtil.log(absoluteUrl);
                LogUtil.log("======= get_comming ======");
                _AsyncHttpClient.setTimeout(TIMEOUT);
                _AsyncHttpClient.get(context, absoluteUrl, responseHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void httpPost(Context context, List<TwoValues<String, String>> params, JsonHttpResponseHandler responseHandler) {
        // Posts the form params to API_HOST itself, with no relative path.
        httpPost(context, API_HOST, "", params, responseHandler);
    }

    /**
     * 添加路径对post请求的封装
     */
    public static void httpPost(Context context, List<TwoValues<String, String>> params, JsonHttpResponseHandler responseHandler, String relativePath) {
        // Same as the five-argument form, but the path comes last; the overloads differ only in
        // argument order and types.
        httpPost(context, API_HOST, relativePath, params, responseHandler);
    }


    public static void httpPost(Context context, String domain, List<TwoValues<String, String>> params, JsonHttpResponseHandler responseHandler) {
        httpPost(context, domain, "", params, responseHandler);
    }
    /**
     * httpPost
     */
    public static void httpPost(Context context, String domain, String relativePath, List<TwoValues<String, String>> params, JsonHttpResponseHandler responseHandler) {
        if (Functions.getNetworkState(context) == 0) {
            responseHandler.onFailure(-1, null, "未连接网络", new RuntimeException(""));
        } else {
            try {
                AsyncHttpClient _AsyncHttpClient = getClient(context);
                // Domain and path are joined as given, so the caller supplies any slash between
                // them.
                String absoluteUrl = domain + relativePath;
                RequestParams _RequestParams = buildParams(params);
                // Logs a query-string view of the params only for reading; they are sent in the
                // form body.
                LogUtil.log(absoluteUrl + "?" + _RequestParams.toString());
                _AsyncHttpClient.setTimeout(TIMEOUT);
                _AsyncHttpClient.post(context, absoluteUrl, _RequestParams, responseHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * httpPost
     */
    public static void httpPost(Context context, String relativePath, final JsonHttpResponseHandler responseHandler) {
        // The empty string picks the String-body overload below, so this posts an empty body to
        // API_HOST plus the path.
        httpPost(context, relativePath, "", responseHandler);
    }

    /**
     * httpPost
     */
    public static void httpPost(Context context, String relativePath, String jsonBody, final JsonHttpResponseHandler responseHandler) {
        if (Functions.getNetworkState(context) == 0) {
            responseHandler.onFailure(-1, null, "未连接网络", new RuntimeException(""));
        } else {
            try {
                AsyncHttpClient _AsyncHttpClient = getClient(context);
                String absoluteUrl = API_HOST + relativePath;
                _AsyncHttpClient.setTimeout(TIMEOUT);
                // The body is sent as a UTF-8 string entity with content type
                // application/octet-stream, and no form params are added.
                _AsyncHttpClient.post(context, absoluteUrl, new StringEntity(jsonBody, "utf-8"), "application/octet-stream", responseHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件上传
     * 上传到默认的文件上传地址
     */
    public static void httpPostFile(Context context, String absoluteUrl, final JsonHttpResponseHandler responseHandler) {
        if (Functions.getNetworkState(context) == 0) {
            responseHandler.onFailure(-1, null, "未连接网络", new RuntimeException(""));
        } else {
            try {
                AsyncHttpClient _AsyncHttpClient = getClient(context);
                RequestParams params = new RequestParams();
                // The argument named absoluteUrl is the local file path; its file goes into the
                // multipart field "file" and is posted to API_FILE_UPLOAD. A missing file makes
                // put throw FileNotFoundException, which is printed, and no callback follows.
                params.put("file", new File(absoluteUrl));
                String path = API_FILE_UPLOAD;
                _AsyncHttpClient.post(path, params, responseHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 文件上传
     * 这个是用户可以重新定义的属性
     */
    public static void httpPostFile(Context context, String path, String absoluteUrl, final JsonHttpResponseHandler responseHandler) {
        if (Functions.getNetworkState(context) == 0) {
            responseHandler.onFailure(-1, null, "未连接网络", new RuntimeException(""));
        } else {
            try {
                AsyncHttpClient _AsyncHttpClient = getClient(context);
                RequestParams params = new RequestParams();
                // Here path is the local file and absoluteUrl is the upload target, so the roles
                // are the reverse of the names in the two-argument overload.
                params.put("file", new File(path));
                _AsyncHttpClient.post(absoluteUrl, params, responseHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void httpDownloadFile(final Context context, String url, final BinaryHttpResponseHandler responseHandler) {
        if (Functions.getNetworkState(context) == 0) {
            // The failure text is passed as bytes in the platform default charset, because the
            // binary handler takes a byte array.
            responseHandler.onFailure(-1, null, new String("未连接网络").getBytes(), new RuntimeException(""));
            return;
        }
        // A plain client is used, with no cookie store and no TIMEOUT.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, responseHandler);
    }

    public static PersistentCookieStore getCookie(Context context) {
        // Each call makes a new store on the application context; it reads the same persisted
        // cookies that getClient's stores use.
        return new PersistentCookieStore(context.getApplicationContext());
    }

    /**
     * 清除cookis
     */
    public static void removeCookie(Context context) {
        getCookie(context).clear();
    }

    /**
     * 需要用户重新定义的post参数
     */
    private static RequestParams buildParams(List<TwoValues<String, String>> params) {
        RequestParams _RequestParams = new RequestParams();
        for (TwoValues<String, String> param : params) {
            // Pairs are added in list order; a repeated key replaces the earlier value in
            // RequestParams.
            _RequestParams.put(param.mFirst, param.mSecond);
        }

        return _RequestParams;
    }

    /**
     * 需要用户重新定义的get参数
     */
    private static String buildParamsToString(List<TwoValues<String, String>> params) {
        StringBuffer sb = new StringBuffer();
        // tmp is the separator: empty before the first pair and "&" after it, so the string never
        // starts with "&". Only values are encoded, not keys; a null value is appended as the text
        // "null".
        String tmp = "";
        for (TwoValues<String, String> param : params) {
            sb.append(tmp).append(param.mFirst).append("=").append(encodeValue(param.mSecond));
            tmp = "&";
        }
        return sb.toString();
    }

    private static String encodeValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            // UTF-8 is always available on Java, so the raw-value fallback is not reached in
            // practice; spaces become "+".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static AsyncHttpClient getClient(Context context) {
        // A fresh client is made per request, and each one gets a cookie store over the same saved
        // cookies.
        mClient = new AsyncHttpClient();
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        mClient.setCookieStore(cookieStore);
        return mClient;
    }

    /**
     * 传递参数
     */
    public static List<TwoValues<String, String>> createrParams(TwoValues<String, String>... params) {
        // Copies the varargs into a modifiable list; with no arguments it returns an empty list,
        // which gives an empty query string.
        List<TwoValues<String, String>> list_params = new ArrayList<TwoValues<String, String>>();
        for (TwoValues<String, String> param : params) {
            list_params.add(param);
        }
        return list_params;
    }
}
