package com.fennovel.app.protocol;

import com.fennovel.app.common.LogUtil;
import com.fennovel.app.utils.Constant;

import java.util.Map;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 连接service的过程
 *
 */

public class ConnectServiceImpl extends RetrofitUtils {

    public static final String TAG = "Api";
    protected static final IConnectServiceApi service = getRetrofit().create(IConnectServiceApi.class);

    /**
     * Sends a POST whose full URL is API_HOST plus "api" or "/api" plus the query string built
     * from map; no body is sent.
     */
    public static void connect(final Map<String, String> map, final Observer observer) {

        String api = null;
        // This compares references, not contents; a host equal in text but held in a different
        // String object takes the first branch.
        if (Constant.API_HOST != Constant.TEST_HOST) {
            // "/api".replace("/", "") yields "api", so the path is appended straight to API_HOST
            // with no slash added; this branch relies on API_HOST already ending where "api"
            // belongs.
            api = Constant.API_HOST + "/api".replace("/", "") + getApi(map);
        } else {
            api = Constant.API_HOST + "/api" + getApi(map);
        }
        Observable<ResponseBody> call = service.connect(api);
        setSubscribe(call, observer);

    }

    /**
     * Get请求
     *
     * @param map
     * @param observer
     */
    public static void GET(final Map<String, String> map, final Observer observer) {
        String api = null;
        if (Constant.API_HOST != Constant.TEST_HOST) {
            // Same path rule as connect: outside the test host, "api" follows API_HOST with no
            // slash.
            api = Constant.API_HOST + "/api".replace("/", "") + getApi(map);
        } else {
            api = Constant.API_HOST + "/api" + getApi(map);
        }
        Observable<ResponseBody> call = service.connectGet(api);
        setSubscribe(call, observer);
    }

    /**
     * 始终拼接 "/api" 路径后以 POST 请求
     *
     * @param map
     * @param observer
     */
    public static void reg(final Map<String, String> map, final Observer observer) {
        String api = Constant.API_HOST + "/api" + getApi(map);
        Observable<ResponseBody> call = service.connect(api);
        setSubscribe(call, observer);
    }


    /***
     * 使用 map 中 "url" 的完整地址发起 POST 请求
     *
     * @param map
     * @param observer
     */
    public static void DynamicUrl(final Map<String, String> map, final Observer observer) {
        // If map has no "url" key, null is passed as the @Url value.
        Observable<ResponseBody> call = service.connect(map.get("url"));
        setSubscribe(call, observer);
    }

    /**
     * 以 表单的形式传递数据
     *
     * @param map
     * @param observer
     */
    public static void fiel(final Map<String, String> map, final Observer observer) {
        // Only logged; the request itself goes to the fixed "/api" path with map as form fields,
        // not as a query string.
        LogUtil.e(TAG, Constant.API_HOST + "/api" + getApi(map));

        Observable<ResponseBody> call = service.fiel(map);
        setSubscribe(call, observer);
    }


    /**
     * 以文件的形式下载
     *
     * @param url
     * @param observer
     */
    public static void downloadFile(final String url, final Observer  observer) {
        Observable<ResponseBody> call = service.download(url);
        setSubscribe(call, observer);
    }

    public static void getNewFunction(final String plat, final String versionCode, final String appName, final Observer observer){
        Observable<ResponseBody> call = service.newFunction(System.getProperty("new.function.url", "http://updates.example/getVersion"),
                plat,versionCode,appName);
        setSubscribe(call, observer);
    }

    /**
     * Builds "?k1=v1&k2=v2" in the map's iteration order; keys and values are not URL-encoded. An
     * empty map yields just "?".
     */
    public static String getApi(Map<String, String> map) {

        StringBuilder builder = new StringBuilder();

        builder.append("?");
        int index=0;
        for (Map.Entry<String, String> entry : map.entrySet()) {

            builder.append(entry.getKey()).append("=").append(entry.getValue());
            // Only adds "&" between entries, so the string never ends with one; for 3 entries,
            // indexes 0 and 1 get "&".
            if (index< map.size() - 1) {
                builder.append("&");
            }
            index++;
        }
        return builder.toString();
    }

    /**
     * 设置订阅 和所在的线程环境
     *
     * @param observable
     * @param observer
     * @param <T>
     */
    public static <T> void setSubscribe(Observable<T> observable, Observer<T> observer) {

        // Only the first subscribeOn takes effect, so the work runs on the io scheduler; the
        // newThread call has no effect.
        observable.subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                //请求完成后在主线程更新UI
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }



}
