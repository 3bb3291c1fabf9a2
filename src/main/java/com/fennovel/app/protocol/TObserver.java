/*
 * Acts as an RxJava observer of HTTP response bodies: it reads the JSON "code" and hands the raw
 * text to tNext unless the code is 405. On 405 it builds a signed login request from the stored
 * account, password and token and sends it through ConnectServiceImpl.DynamicUrl. On success it
 * stores the new token and user data, re-signs the parameters copied at construction and passes
 * them to reload so a subclass can resend the request. Subclasses override tNext, reload and
 * onError, while onNext and onCompleted stay final. A failure on either path ends in onError.
 */
package com.fennovel.app.protocol;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.GsonUtil;
import com.fennovel.httpcrypt.utils.HttpCrypto;
import com.fennovel.md5.MD5Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public class TObserver implements Observer<ResponseBody> {

    /**
     * Private copy of the request parameters; later changes to the caller's map don't reach it,
     * and re-login rewrites its "accessToken" and "sign" before reload.
     */
    private Map<String, String> mMaps = new HashMap<>();

    /**
     * A null map leaves mMaps empty, so a re-login would reload with only accessToken and sign.
     */
    public TObserver(Map<String, String> maps) {
        if (maps != null) {
            mMaps.putAll(maps);
        }
    }

    /**
     * Called after a successful re-login with the refreshed parameters; the default does nothing,
     * so without an override the request is not retried.
     */
    public void reload(Map<String, String> mMaps) {

    }

    /**
     * Receives the raw body text of every response whose code isn't 405; the default ignores it.
     */
    public void tNext(String _tNext) {

    }

    @Override
    public final void onNext(ResponseBody responseBody) {

        try {

            // OkHttp consumes the body on string(), so the text is kept here and passed on rather
            // than read again.
            String _tNext = responseBody.string();

            // optInt gives 0 when "code" is absent or not numeric, so such responses go to tNext;
            // a body that isn't a JSON object throws and goes to onError.
            int code = new JSONObject(_tNext).optInt("code");

            if (code == 405) {//accessToken 失效

                Des des = new Des("DES_KEY_PLACEHOLDER");
                final SharedPre mSP = SharedPre.getInstance(MainApplication.getInstance());

                // The sign is computed over every other field, including the old token, so it must
                // be added last.
                Map<String, String> logiMap = new HashMap<>();
                logiMap.put("ver", "1");
                logiMap.put("method", "login");
                String account = des.encrypt(mSP.getAccount());
                logiMap.put("account", account);
                logiMap.put("password", des.encrypt(MD5Utils.encryption(
                        mSP.getUserPswd())));

                logiMap.put("userId", account);
                String timestamp = DateToStringUtils
                        .timeStamp2Date(System.currentTimeMillis(),
                                null);
                logiMap.put("timestamp", timestamp);
                String accessToken = SharedPre.getInstance(MainApplication.getInstance()).getToken();
                logiMap.put("accessToken", accessToken);
                String sign = HttpCrypto.getInstance(MainApplication.mInstance)
                        .signTopRequest2(logiMap);
                logiMap.put("sign", sign);

                Map<String, String> maps = new HashMap<>();
                // getApi turns the signed map into the path that follows API_HOST + "/api"; the
                // full address travels under the "url" key.
                String url = ConnectServiceImpl.getApi(logiMap);
                maps.put("url", Constant.API_HOST + "/api" + url);

                ConnectServiceImpl.DynamicUrl(maps, new Observer<ResponseBody>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure of the re-login is reported through the outer
                        // observer.
                        TObserver.this.onError(e);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {

                            String result = responseBody.string();

                            JSONObject object = new JSONObject(result);
                            JSONObject data = (JSONObject) object.get("data");

                            // accessToken and userInfo are read before code is checked, so a
                            // failure reply without them throws JSONException and ends in onError.
                            String accessToken = data.getString("accessToken");
                            int code = object.getInt("code");
                            JSONObject userInfoObject = data
                                    .getJSONObject("userInfo");
                            UserInfo userInfo = GsonUtil.getGson().fromJson(userInfoObject.toString(), UserInfo.class);
                            LogUtil.e(">>>>>>>>>[二次登录]:", result);
                            // Only code 0 with a parsed user counts as success; the user is stored
                            // globally and in SharedPre before the request is re-signed.
                            if (userInfo != null && code == 0) {
                                GlobalData.setUser(userInfo);
                                mSP.saveToken(accessToken);
                                mSP.saveAccount(userInfo.loginUser);
                                mSP.saveUserName(userInfo.name);
                                mSP.saveUserID(userInfo.id);
                                mSP.saveUserCompany(userInfo.companyName);
                                mSP.saveUserType(userInfo.userType);
                                mSP.saveUserParentFlag(userInfo.parentFlag);
                                mMaps.put("accessToken", accessToken);
                                // Removing the old sign first keeps it out of the map that
                                // generateSign signs, so the new signature covers the new token.
                                mMaps.remove("sign");
                                mMaps.put("sign", Functions.generateSign(MainApplication.getInstance(), mMaps));
                                reload(mMaps);
                            } else {
                                // This resolves to the inner onError, which forwards to
                                // TObserver.this.onError.
                                onError(new Throwable("login faile !"));
                            }
                        } catch (IOException e) {
                            onError(e);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onError(e);
                        }
                    }
                });

            } else {
                tNext(_tNext);
            }
        } catch (Exception e) {
            // Covers reading and parsing the first response and building the login request;
            // failures after DynamicUrl arrive through the inner observer.
            onError(e);
        }

    }

    /**
     * Completion is final and empty, so it is never forwarded to subclasses.
     */
    @Override
    public final void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

}
