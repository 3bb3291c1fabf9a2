/*
 * Holds process-wide session state in static fields: the user, the login token and its creation
 * time, the selected device, the last location, the API hosts and the push settings. setUser
 * caches the user and also writes it as JSON to SharedPre. getUser rebuilds the user from that
 * JSON when nothing is cached, so the profile survives a process restart. setToken stamps the time
 * that validateToken measures, and initApiHost copies the host values from Constant at startup.
 */
package com.fennovel.app;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.utils.Constant;
import com.fennovel.map.MyLatLng;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalData {
    private static String mToken;
    private static UserInfo mUserInfo;
    private static Device mDeviec;
    private static MyLatLng mLatLng;
    public static String DEVICE_ID;
    public static int REQUEST_LOCATION = 121;

    public static String API_HOST = "";
    public static String SHARE_API_HOST = "";
    public static String UPDATE_PATH = "";
    public static String GOODS_LIST_PATH = Constant.GOODS_LIST_PATH;

    public static long mstartime;
    public static int mTime = 60;
    private static long mCreateTokenTime;// token生成时间

    public static boolean IS_CHINA = false;

    public static int mScreenWidth;

    public static boolean isPush = false;

    public static String ROOM_TYPE = "";

    // 推送push id
    public static String PUSH_TOPIC_USER_ID = "";
    public static String PUSH_TOPIC_USER_TYPE = "";

    public static Device getDevice() {
        return mDeviec;
    }

    public static void setDevice(Device device) {
        mDeviec = device;
    }

    /**
     * Linear, case-sensitive match on imei; returns the first matching index, or -1 for a null
     * list or no match.
     */
    public static int getIndexforIMEI(List<Device> devices, String imeiNo) {
        if (devices == null) {
            return -1;
        }
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).imei.equals(imeiNo))
                return i;
        }
        return -1;
    }

    /**
     * Unlike getIndexforIMEI, a miss on a non-empty list falls back to the first device, so null
     * comes back only for a null or empty list. Example: [A, B] with an unknown IMEI gives A.
     */
    public static Device getDeviceforIMEI(List<Device> devices, String imeiNo) {
        Device GoobalDevice = null;
        if (devices != null && devices.size() > 0) {
            for (Device device : devices) {
                if (device.imei.equals(imeiNo)) {
                    GoobalDevice = device;
                    break;
                }
            }
            if (GoobalDevice == null) {
                return devices.get(0);
            }
            return GoobalDevice;

        }
        return GoobalDevice;
    }

    /**
     * Writes through to SharedPre on every call. Passing null clears the memory copy and stores an
     * empty string, which createUserInfo later treats as no saved user.
     */
    public static void setUser(UserInfo userInfo) {
        mUserInfo = userInfo;
        String userInfoJson = createUserInfoJson(mUserInfo);
        SharedPre.getInstance(MainApplication.getInstance()).saveUserInfoJson(userInfoJson);
    }

    /**
     * Each of the twelve fields passes through filterNull first. A JSONException is printed, and
     * the method then returns null instead of a string.
     */
    private static String createUserInfoJson(UserInfo userInfo) {
        if (userInfo == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginUser", userInfo.filterNull(userInfo.loginUser));
            jsonObject.put("email", userInfo.filterNull(userInfo.email));
            jsonObject.put("id", userInfo.filterNull(userInfo.id));
            jsonObject.put("language", userInfo.filterNull(userInfo.language));
            jsonObject.put("name", userInfo.filterNull(userInfo.name));
            jsonObject.put("userTel", userInfo.filterNull(userInfo.userTel));
            jsonObject.put("timeZones", userInfo.filterNull(userInfo.timeZones));
            jsonObject.put("userType", userInfo.filterNull(userInfo.userType));
            jsonObject.put("parentFlag", userInfo.filterNull(userInfo.parentFlag));
            jsonObject.put("companyName", userInfo.filterNull(userInfo.companyName));
            jsonObject.put("loginToken", userInfo.filterNull(userInfo.loginToken));
            jsonObject.put("orgId", userInfo.filterNull(userInfo.orgId));

            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the memory copy is dropped; the stored JSON stays, so getUser still rebuilds that
     * profile while isLogin returns false.
     */
    public static void logout() {
        mUserInfo = null;
    }

    /**
     * Until setLatLng gives a value, each call returns a new fixed fallback: a preset point when
     * Constant.MAP_TYPE is "baidu" in any letter case, otherwise (0, 0).
     */
    public static MyLatLng getLatLng() {
        if (mLatLng == null) {
            if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {
                return new MyLatLng(39.915168, 116.403875);
            } else {
                return new MyLatLng(0, 0);
            }

        }
        return mLatLng;
    }

    public static void setLatLng(MyLatLng latLng) {
        mLatLng = latLng;
    }

    /**
     * A restored user is not cached, so every call while mUserInfo is null reads and parses
     * SharedPre again.
     */
    public static UserInfo getUser() {
        if (mUserInfo == null) {
            return createUserInfo();
        }
        return mUserInfo;
    }

    /**
     * An empty or missing stored string gives a blank UserInfo, never null.
     */
    private static UserInfo createUserInfo() {
        String userInfoJson = SharedPre.getInstance(MainApplication.getInstance()).getUserInfoJson();
        // the stored json holds the login token, so only its presence is logged
        Log.e("GlobalData","userInfoJson ===================="+(TextUtils.isEmpty(userInfoJson) ? "empty" : "present"));
        if (TextUtils.isEmpty(userInfoJson)) {
            return new UserInfo();
        }
        return new GsonBuilder().create().fromJson(userInfoJson, UserInfo.class);

    }

    public static String getToken() {
        return mToken;
    }

    public static void setToken(String token) {
        mToken = token;
        mCreateTokenTime = System.currentTimeMillis();
    }

    public static boolean isLogin() {
        if (mUserInfo == null) {
            return false;
        }
        return true;
    }

    public static boolean isNormalUser = true;

    /**
     * 验证token是否过期
     *
     * @return 没有过期返回true
     */
    public static boolean validateToken() {
        long currentTime = System.currentTimeMillis();
        // Tokens last one hour: 1000 * 60 * 60 = 3,600,000 ms after setToken. A token set 61
        // minutes ago returns false, as does any check before the first setToken, since the stamp
        // is then 0.
        if (currentTime - mCreateTokenTime > 1000 * 60 * 60) {
            return false;
        } else {
            return true;
        }

    }

    public static void initApiHost() {
        GlobalData.API_HOST = Constant.API_HOST;
        GlobalData.SHARE_API_HOST = Constant.SHARE_API_HOST;
        GlobalData.UPDATE_PATH = Constant.UPDATE_PATH;
    }



}
