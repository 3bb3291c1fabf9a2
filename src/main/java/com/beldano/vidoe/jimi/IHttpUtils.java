/*
 * Runs an HTTP GET on a new background thread against a URL that Api.getUrl builds from an app
 * key, secret, UUID and command. The response body or a failure is reported through
 * RequestCallback. streamToString reads the whole body into a String. Both callbacks run on that
 * worker thread, never on the caller's thread, so a UI caller has to post results back itself.
 */
package com.beldano.vidoe.jimi;

import android.os.Looper;
import android.util.Log;

import com.beldano.vidoe.utils.Api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static android.content.ContentValues.TAG;

public class IHttpUtils {


    /**
     * Returns at once. The connection, the read and the callback all happen inside the started
     * thread.
     */
    public  static  void requestGet(final String pAppkey, final String pAppSecret, final String pUUID, final String pCommand, final RequestCallback callback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Gives the worker thread a Looper of its own. It is quit and looped after the
                    // request, so code inside the callbacks can use one while they run.
                    Looper.prepare();

                    String requestUrl = Api.getUrl(pAppkey, pAppSecret,pUUID, pCommand);
                    Log.e(TAG,"请求地址：requestUrl= "+requestUrl);
                    URL realUrl = new URL(requestUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) realUrl.openConnection();
                    // Both the connect and read timeouts are 30 seconds (30 * 1000 ms). A timeout
                    // surfaces as an exception and ends in fail(-1).
                    urlConnection.setConnectTimeout(30*1000);
                    urlConnection.setReadTimeout(30*1000);
                    urlConnection.setUseCaches(true);
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.addRequestProperty("Connection", "Keep-Alive");
                    urlConnection.connect();
                    int responseCode = urlConnection.getResponseCode();
                    // HTTP请求返回码
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String result = streamToString(urlConnection.getInputStream());
                        // streamToString returns null when reading the body throws, so a read
                        // error also becomes fail(-1).
                        if (result == null){
                            callback.fail(-1);
                        }else{
                            callback.Success(result);
                            Log.e(TAG,"Get方式请求成功");
                        }
                    } else {
                        callback.fail(-1);
                        Log.e(TAG,"Get方式请求失败");
                    }
                    urlConnection.disconnect();
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }catch (Exception e){
                    Log.e(TAG,e.toString());
                    callback.fail(-1);
                }
            }
        }).start();

    }

    // 输入流转字符串
    public static String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            byte[] byteArray = baos.toByteArray();
            return new String(byteArray);
        } catch (Exception e) {
            Log.e(TAG,e.toString());
            return null;
        }
    }


    /**
     * In this class fail always receives -1, so the code does not separate transport errors from
     * HTTP errors.
     */
    interface RequestCallback{
        void Success(String result);
        void fail(int code);
    }
}
