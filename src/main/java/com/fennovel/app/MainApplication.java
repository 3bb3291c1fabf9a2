/*
 * Sets up process-wide services when the app starts and keeps the app singleton. onCreate stores
 * the instance and derives IS_CHINA and the API hosts in every process. Only in the main process,
 * found by matching its name to the package name, does it start maps and location, sharing, HTTP,
 * push, file logging and BLE. It also tracks activities so that exit, finishListActivitys and
 * resartApp can close them, and it closes the app when the system language differs from the one
 * saved in SharedPre.
 */
package com.fennovel.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.belverio.bl.ble.BleManager;
import com.belverio.bl.ble.common.utils.BleConfig;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RomUtils;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.utils.AppLifecycleHandler;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.ForegroundUtil;
import com.fennovel.app.utils.LogToFile;
import com.fennovel.map.Map;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyLocation;
import com.fennovel.map.listener.OnLocationListener;
import com.lanreto.frame.T;
import com.lanreto.frame.http.TDefultOkhttpClient;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MainApplication extends MultiDexApplication {

    private Activity mResumeActivity;

    public Activity getmResumeActivity() {
        return mResumeActivity;
    }

    public void setmResumeActivity(Activity mResumeActivity) {
        this.mResumeActivity = mResumeActivity;
    }

    /**
     * Assigned first in onCreate; getS and GlobalData.setUser go through getInstance, so they need
     * it set before they are called.
     */
    public static MainApplication mInstance;
    public static MyLatLng mLatLng;
    public static final String TAG = "csy.push";
    public static NotificationManager mNotificationManager;

    /**
     * mActivitys is the set closed by exit and read by getLastActivity; mListActivitys is a
     * separate group that finishListActivitys closes and empties.
     */
    private ArrayList<Activity> mActivitys = new ArrayList<Activity>();
    private ArrayList<Activity> mListActivitys = new ArrayList<Activity>();

    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 当Dex个数超过65536后，需要在此处安装MultiDex
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the next line, where getS resolves app_name through getInstance;
        // IS_CHINA is true only on an exact name match.
        mInstance = this;
        //不要改动这一句  所有的新加国家的字段全部放到自己的strings里面去
        GlobalData.IS_CHINA = TextUtils.equals(getS(R.string.app_name), "云车智行国际版");
        GlobalData.initApiHost();

        ForegroundUtil.init(this);
        String packageName = getPackageName();
        String processName = getProcessName(this, android.os.Process.myPid());
        // Any other process of the app, or a failed name lookup returning null, skips all of the
        // setup below, so it runs only in the main process.
        if (processName != null && processName.equals(packageName)) {
            //在这里进行主进程初始化操作
            initMainAppProcess();
            initPushByPlatform();
            LogToFile.init(this);
            initBle();
        }
    }

    private void initBle() {
        LogUtil.e("BL===== MainActivity init");
        // Sets the BLE service and read/write characteristic UUIDs plus a scan filter, and
        // timeouts in ms: scan 10,000, connect 10,000 with retries every 1,000, and 5,000 per
        // command. BleManager is obtained only after this configuration.
        BleConfig.getInstance().setEnableLog(true).setServiceUuid(UUID.fromString("0000FEE6-0000-1000-8000-00805f9b34fb")).setReadUuid(UUID.fromString("0000FEC6-0000-1000-8000-00805f9b34fb"))
                .setWriteUuid(UUID.fromString("0000FEC5-0000-1000-8000-00805f9b34fb"))
                .setServiceUuids(new UUID[]{UUID.fromString("0000FEE6-0000-1000-8000-00805F9B34FB")})
                .setScanTimeout(10 * 1000).setConnectTimeOut(10 * 1000).setConnectRetryAllTime(true).setConnectRetryInterval(1000).setSendCmdTimeOut(1000 * 5);
        BleManager.getInstance(this);
    }

    /**
     * 网络相关的初始化放在这里
     */
    public void initHttp() {

        // Builds the T client with IMG_HOST as the primary and IMG_HOST_TEST as the second base
        // URL, both under /route/app, and with PackageModel as the default type for parsing JSON
        // responses.
        TDefultOkhttpClient defultOkhttpClient = new TDefultOkhttpClient(this);

        defultOkhttpClient.setmConnectTimeout(30);

        //默认网络框架构造
        T.http().constructBuilder()
                //设置httpclinet类，你可以自己继承AbstractHttpClient实现请求。
                // 默认框架实现http底层为okhttp
                .client(defultOkhttpClient)
                //添加网络请求的基地址，默认没有基地址
                .addBaseUrl(Constant.IMG_HOST)
                //添加默认网络请求的拓展路径，默认没有扩展路径
                .addDynamicBaseUrlSpace("/route/app")
                .addSecondBaseUrl(Constant.IMG_HOST_TEST)
                .addSecondDynamicBaseUrlSpace("/route/app")
                //设置Json默认解析类型，如果调用JsonRequest默认使用这个类解析json
                .setDefultJsonType(PackageModel.class).build();

    }

    /**
     * 根据推送平台初始化
     */
    private void initPushByPlatform() {
        // Xiaomi push is switched off in this build, so every platform uses JPush
        if ("1".equals("2")) {
            // 使用小米推送的情况，需要判断是否为小米手机
            if (RomUtils.isMiuiRom()) { //xiaomi
                GlobalData.ROOM_TYPE = "2";
                initMiPush();
                LogUtil.e(TAG, "===isMiuiRom==initPush");
            } else if (RomUtils.isHuaweiRom()) {
                GlobalData.ROOM_TYPE = "4";//华为走极光的通道
                LogUtil.e(TAG, "===isHuaweiRom==initPush==初始化放在MainActivity");
            } else { //走极光
                GlobalData.ROOM_TYPE = "4";
                LogUtil.e(TAG, "===oter platform==initJPush==");
                initJPush();
            }
        } else {//国际版或者不接推送的项目统一走极光
            // ROOM_TYPE is set to "4" before JPush starts; only the MIUI branch sets "2".
            GlobalData.ROOM_TYPE = "4";
            LogUtil.i("JPush ===oter platform==initJPush==");
            initJPush();
        }

    }

    /**
     * 小米推送初始化
     */
    private void initMiPush() {
        // Registers with Xiaomi push, then sends the SDK's log output to Logcat under TAG,
        // ignoring the tag it supplies.
        MiPushClient.registerPush(this, APP_ID, APP_KEY);
        Logger.setLogger(this, new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void initMainAppProcess() {
        this.registerActivityLifecycleCallbacks(new AppLifecycleHandler());
        LogUtil.e("***********************************88888888888888******************************************");

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        /**
         * 定位1  step1. 初始化地图
         */
        Map.init(this);
        // Each location result stores the point, with its address attached, in mLatLng and
        // GlobalData; before the first one, GlobalData.getLatLng returns its fallback.
        new MyLocation(this, new OnLocationListener() {

            @Override
            public void onLocationResult( MyLatLng latLng,  String address) {
                mLatLng = latLng;
                mLatLng.address = address;
                GlobalData.setLatLng(mLatLng);
            }
        }).onLocation();

        // 初始化分享sdk
        ShareSDK.initSDK(this);

        // T.Ext is initialized before initHttp builds the T.http() client.
        T.Ext.setDebug(true);
        T.Ext.init(this);

        initHttp();

        GlobalData.mScreenWidth = Functions.getScreenWidth(this);


        //保存手机当前默认语言
        Locale appLocale = getResources().getConfiguration().locale;

        // The language saved here is what onConfigurationChanged compares against to detect a
        // language switch.
        SharedPre.getInstance(this).setLanguage(appLocale.getLanguage());

        // 友盟统计关闭自动采集页面，使用手动采集
        MobclickAgent.openActivityDurationTrack(false);

    }

    /**
     * 得到进程name，唯一作用是为了区分主进程
     *
     * @param context
     * @param pid
     * @return processName
     */
    public static String getProcessName(Context context, int pid) {
        // Returns null when the activity service or process list is unavailable, or when no entry
        // has this pid; onCreate treats null as not the main process.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == pid) {
                return proInfo.processName;
            }
        }
        return null;
    }

    public void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        LogUtil.e(TAG, "===oter platform==initJPush=成功=");
    }

    public static MainApplication getInstance() {
        return mInstance;

    }

    public static NotificationManager getmNotificationManager() {
        return mNotificationManager;
    }

    public void addActivity(Activity activity) {
        mActivitys.add(activity);
    }

    /**
     * Needs at least one added activity: an empty list makes count -1, and get then throws.
     * Example: three added activities give index 2, the most recent.
     */
    public Activity getLastActivity() {
        int count = mActivitys.size() - 1;
        return mActivitys.get(count);

    }

    public void addListActivitys(Activity activity) {
        mListActivitys.add(activity);
    }

    /**
     * Clearing after finishing keeps a later call from finishing the same activities again.
     */
    public void finishListActivitys() {
        for (Activity activity : mListActivitys) {
            activity.finish();
        }
        mListActivitys.clear();
    }

    public void exit() {
        for (Activity activity : mActivitys) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a language change leads to resartApp; the new language is saved before that, so the
        // next start sees it as current.
        if (!newConfig.locale.getLanguage().equals(SharedPre.getInstance(this).getLanguage())) {
            SharedPre.getInstance(this).setLanguage(newConfig.locale.getLanguage());
            resartApp();
        }

    }

    /**
     * Finishes tracked activities and shows the home screen as a new task, then System.exit(0)
     * ends the process, so no code after this call runs.
     */
    public void resartApp() {
        exit();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        System.exit(0);
    }

    /**
     * Before onCreate sets mInstance, getInstance returns null and this throws
     * NullPointerException.
     */
    public static String getS(int id) {
        return getInstance().getString(id);
    }
}
