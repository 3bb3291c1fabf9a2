/*
 * Stores and reads user, login, device-alert, ad and settings values in one private
 * SharedPreferences file through a single shared instance. getInstance must be called with a
 * Context before any other method, because it is the only place the static preferences handle is
 * set; later calls reuse that handle whatever context they pass. Each setter writes one key, and
 * each getter reads it back with a fixed default. Writes use commit, which saves synchronously,
 * except saveLocalAccounts, which uses apply. String reads default to "" unless noted, and boolean
 * reads default to false except the alert switches, the panorama flags and the just-installed
 * flag, which default to true.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fennovel.app.utils.GsonUtil;

import java.util.Map;

public class SharedPre {
    /**
     * Holds the same key text that getUserAccount reads as a literal; it is a different key from
     * USER_ACCOUNT, which saveAccount and getAccount use.
     */
    public static final String SP_USER_ACCOUNT = "user_account";
    /**
     * Static handle shared by every caller; it stays null until the first getInstance call opens
     * the file.
     */
    private static SharedPreferences share;
    public static SharedPre mSharedPre;
    public static final String DEVICE_NOTICE = "notice";
    public static final String DEVICE_ALARM = "alarm";
    public static final String DEVICE_NOISE = "noise";
    public static final String DEVICE_VIBRATE = "vibrate";
    public static final String DEVICE_SHAKE = "shake";
    public static final String APP_RATE_TIME = "app_rate";
    public static final String LOGIN_STATE = "login_state";
    public static final String REMBER_PWD = "rember_pwd";
    public static final String USER_ACCOUNT = "account";
    public static final String GET_VERIFY_CODE = "code";
    public static final String USER_USERNAME = "username";
    public static final String USER_INFO_JSON = "USER_INFO_JSON";
    public static final String USER_TOKEN = "usertoken";
    public static final String USER_PSWD = "password";
    public static final String USER_ID = "userid";
    /**
     * Name of the single preferences file that holds every key in this class.
     */
    public static final String PET_SHERED_FILE = "police_shared_file";
    public static final String AUTOLOGIN = "autologin";
    public static final String APP_STATUS = "appstatus";
    public static final String SHOWPANORAMAING = "IsShowPanoramaing";
    public static final String SINGLESHOWPANORAMAING = "singleshowpanoramaing";
    public static final String LANGUAGE = "language";
    public static final String JUST_INSTALL = "justinstall";
    public static final String ACCOUNT_LIST = "accountList";
    public static final String IS_SHOW_WEB_MAP = "is_show_web_map";
    public static final String HOME_DIALOG_AD_SHOWTIME = "home_dialog_ad_showtime";
    public static final String HOME_DIALOG_AD_URL = "home_dialog_ad_url";
    public static final String LIST_AD_SHOWTIME = "list_ad_showtime";
    public static final String LIST_AD_URL = "list_ad_url";
    public static final String AD_USER_INFO = "ad_user_info";
    public static final String USER_TEL = "user_tel";
    public static final String API_HOST = "api_host";
    public static final String AD_USER_ORG_ID = "ad_user_org_id";
    public static final String USER_COMPANY = "user_company";
    public static final String USER_TYPE = "user_type";
    public static final String USER_PARENTFLAG="user_parentFlag";
    public static final String WEB_MAP_SHARED = "web_map_shared";

    /**
     * The context is used only on the first call, to open the file; after that the existing handle
     * and instance are returned.
     */
    public static SharedPre getInstance(Context context) {
        if (share == null) {
            share = context.getSharedPreferences(PET_SHERED_FILE, Context.MODE_PRIVATE);
        }
        if (mSharedPre == null) {
            mSharedPre = new SharedPre();
        }
        return mSharedPre;
    }

    private SharedPre() {
    }

    /**
     * Generic string writer for any key; commit writes to disk before returning.
     */
    public void putString(String key, String value) {
        share.edit().putString(key, value).commit();
    }

    public String getString(String key, String defaultvalue) {
        return share.getString(key, defaultvalue);
    }

    public void putBoolean(String key, boolean value) {
        share.edit().putBoolean(key, value).commit();
    }

    /**
     * Generic reader that returns false for a missing key; there is no way to pass a different
     * default here.
     */
    public boolean getBoolean(String key) {
        return share.getBoolean(key, false);

    }


    /**
     * Writes under USER_ACCOUNT, the key getAccount reads, not the key getUserAccount reads.
     */
    public void saveAccount(String account) {
        share.edit().putString(USER_ACCOUNT, account).commit();
    }

    public String getUserName() {
        return share.getString(USER_USERNAME, "");
    }

    public void saveToken(String token) {
        share.edit().putString(USER_TOKEN, token).commit();
    }

    public String getToken() {
        return share.getString(USER_TOKEN, "");
    }

    public void saveUserName(String userName) {
        share.edit().putString(USER_USERNAME, userName).commit();
    }

    public String getAccount() {
        return share.getString(USER_ACCOUNT, "");
    }

    public void saveVerifyCode(String code) {
        share.edit().putString(GET_VERIFY_CODE, code).commit();
    }

    public String getVerifyCode() {
        return share.getString(GET_VERIFY_CODE, "");
    }


    public void saveUserPswd(String pswd) {
        share.edit().putString(USER_PSWD, pswd).commit();
    }

    public void saveUserCompany(String company) {
        share.edit().putString(USER_COMPANY, company).commit();
    }


    public String getUserCompany() {
        return share.getString(USER_COMPANY, "");
    }

    /**
     * Uses a literal key that has no constant; getUserHeadImage must use the same text.
     */
    public void saveUserHeadImage(String imagePath) {
        share.edit().putString("USER_HEAD_IMAGE", imagePath).commit();
    }

    public String getUserHeadImage() {
        return share.getString("USER_HEAD_IMAGE", "");
    }

    public void saveUserType(String userType) {
        share.edit().putString(USER_TYPE, userType).commit();
    }

    public String getUserType() {
        return share.getString(USER_TYPE, "");
    }

    public String getUserParentFlag() {
        return share.getString(USER_PARENTFLAG, "");
    }

    public void saveUserParentFlag(String parentFlag) {
        share.edit().putString(USER_PARENTFLAG, parentFlag).commit();
    }


    public String getUserPswd() {
        return share.getString(USER_PSWD, "");
    }

    public String getUserID() {
        return share.getString(USER_ID, "");
    }

    public void saveUserID(String id) {
        share.edit().putString(USER_ID, id).commit();
    }

    /**
     * Reads the literal key equal to SP_USER_ACCOUNT; none of the shown setters write to it.
     */
    public String getUserAccount() {
        return share.getString("user_account", "");
    }

    public void saveAutoLogin(boolean bool) {
        share.edit().putBoolean(AUTOLOGIN, bool).commit();
    }

    public boolean getAutoLogin() {
        return share.getBoolean(AUTOLOGIN, false);
    }

    public void saveAppstatus(boolean bool) {
        share.edit().putBoolean(APP_STATUS, bool).commit();
    }

    public boolean getAppstatus() {
        return share.getBoolean(APP_STATUS, false);
    }

    public void setShowpanorama(boolean show) {
        share.edit().putBoolean(SHOWPANORAMAING, show).commit();
    }

    public boolean getShowpanorama() {
        // Defaults to true, so panorama display stays on until it is explicitly saved as false.
        return share.getBoolean(SHOWPANORAMAING, true);
    }

    public void setSingleShowpanorama(boolean show) {
        share.edit().putBoolean(SINGLESHOWPANORAMAING, show).commit();
    }

    public boolean getSingleShowpanorama() {
        return share.getBoolean(SINGLESHOWPANORAMAING, true);
    }

    public void setLanguage(String language) {
        share.edit().putString(LANGUAGE, language).commit();
    }

    public String getLanguage() {
        // Returns "zh" until a language has been saved.
        return share.getString(LANGUAGE, "zh");
    }

    public void saveJustInstall(boolean bool) {
        share.edit().putBoolean(JUST_INSTALL, bool).commit();
    }

    public boolean getJustInstall() {
        // Defaults to true on a fresh install, until saveJustInstall(false) is called.
        return share.getBoolean(JUST_INSTALL, true);
    }

    //消息通知
    public void saveNotice(Boolean bool) {
        share.edit().putBoolean(DEVICE_NOTICE, bool).commit();
    }

    public boolean getNotice() {
        // This and the other alert switches below default to true, so each alert is on until the
        // user turns it off.
        return share.getBoolean(DEVICE_NOTICE, true);
    }

    //消息通知
    public void saveAlarm(Boolean bool) {
        share.edit().putBoolean(DEVICE_ALARM, bool).commit();
    }

    public boolean getAlarm() {
        return share.getBoolean(DEVICE_ALARM, true);
    }

    //消息通知
    public void saveNoise(Boolean bool) {
        share.edit().putBoolean(DEVICE_NOISE, bool).commit();
    }

    public boolean getNoise() {
        return share.getBoolean(DEVICE_NOISE, true);
    }

    //消息通知
    public void saveVibrate(Boolean bool) {
        share.edit().putBoolean(DEVICE_VIBRATE, bool).commit();
    }

    public boolean getVibrate() {
        return share.getBoolean(DEVICE_VIBRATE, true);
    }

    //消息通知
    public void saveShake(Boolean bool) {
        share.edit().putBoolean(DEVICE_SHAKE, bool).commit();
    }

    public boolean getShake() {
        return share.getBoolean(DEVICE_SHAKE, true);
    }

    public void saveAppRateTime(long time) {
        share.edit().putLong(APP_RATE_TIME, time).commit();
    }

    public long getAppRateTime() {
        // Returns 0 when no rating time has been saved.
        return share.getLong(APP_RATE_TIME, 0);
    }

    /**
     * Returns the raw JSON text written by saveLocalAccounts, or "" when nothing has been saved.
     */
    public String getLocalAccounts() {
        return share.getString(ACCOUNT_LIST, "");
    }

    /**
     * Serializes the whole map to JSON with the shared Gson and replaces the stored list in one
     * write. apply saves in the background, unlike the commits elsewhere.
     */
    public void saveLocalAccounts(Map<String, String> map) {
        Gson gson = GsonUtil.getGson();
        String json = gson.toJson(map);
        share.edit().putString(ACCOUNT_LIST, json).apply();
    }

    /**
     * Appends "AdJson" to the caller's key, so key "home" is stored as "homeAdJson"; getAdJson
     * must receive the same key.
     */
    public void saveAdJson(String key, String value) {
        share.edit().putString(key + "AdJson", value).commit();
    }

    public String getAdJson(String key) {
        return share.getString(key + "AdJson", "");
    }

    public String getHomeDialogAdShowtime() {
        return share.getString(HOME_DIALOG_AD_SHOWTIME, "");
    }

    public void saveHomeDialogAdShowtime(String time) {
        share.edit().putString(HOME_DIALOG_AD_SHOWTIME, time).commit();
    }

    public String getHomeDialogAdUrl() {
        return share.getString(HOME_DIALOG_AD_URL, "");
    }

    public void saveHomeDialogAdUrl(String url) {
        share.edit().putString(HOME_DIALOG_AD_URL, url).commit();
    }

    public String getListAdShowtime() {
        return share.getString(LIST_AD_SHOWTIME, "");
    }

    public void saveListAdShowtime(String time) {
        share.edit().putString(LIST_AD_SHOWTIME, time).commit();
    }

    public String getListAdUrl() {
        return share.getString(LIST_AD_URL, "");
    }

    public void saveListAdUrl(String url) {
        share.edit().putString(LIST_AD_URL, url).commit();
    }

    /**
     * One key per ad id: id 7 is stored as "adIndex7". getLastAdIndex returns -1 when no index has
     * been saved.
     */
    public void saveCurrentAdIndex(int id, int index) {
        share.edit().putInt("adIndex" + id, index).commit();
    }

    public int getLastAdIndex(int adId) {
        return share.getInt("adIndex" + adId, -1);
    }

    /**
     * One key per ad id: id 7 is stored as "adVersion7". getAdVersion returns -1 when no version
     * has been saved.
     */
    public void saveCurrentAdVersion(int id, long version) {
        share.edit().putLong("adVersion" + id, version).commit();
    }

    public long getAdVersion(int adId) {
        return share.getLong("adVersion" + adId, -1);
    }

    /**
     * The value is stored under AD_USER_INFO and read back by getUserInfo.
     */
    public void saveUserInfo(String phone) {
        share.edit().putString(AD_USER_INFO, phone).commit();
    }

    public String getUserInfo() {
        return share.getString(AD_USER_INFO, "");
    }

    public void saveUserTel(String tel) {
        share.edit().putString(USER_TEL, tel).commit();
    }

    public String getUserTel() {
        return share.getString(USER_TEL, "");
    }

    /**
     * Flag stored under the API_HOST key; isTestApiHost returns false until it is saved.
     */
    public void saveTestApiHost(boolean bool) {
        share.edit().putBoolean(API_HOST, bool).commit();
    }

    public boolean isTestApiHost() {
        return share.getBoolean(API_HOST, false);
    }

    public void saveUserOrgId(String orgId) {
        share.edit().putString(AD_USER_ORG_ID, orgId).commit();
    }

    public String getUserOrgId() {
        return share.getString(AD_USER_ORG_ID, "");
    }

    public void saveUserInfoJson(String userInfoJson) {
        // Null or empty input is stored as "", so getUserInfoJson never returns null because of
        // this write.
        if (TextUtils.isEmpty(userInfoJson)) {
            userInfoJson = "";
        }
        share.edit().putString(USER_INFO_JSON, userInfoJson).commit();
    }

    public String getUserInfoJson() {
        return share.getString(USER_INFO_JSON, "");
    }

}
