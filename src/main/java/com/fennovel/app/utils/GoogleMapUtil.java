/*
 * Tells whether the Google Play services package is installed by asking PackageManager for its
 * package info.
 */
package com.fennovel.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 谷歌地图相关
 */
public class GoogleMapUtil {

    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    /**
     * 手机是否装有Google Play服务
     */
    public static boolean isSupportGooglePlay(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            // Any installed version counts; the version itself is not checked, and
            // NameNotFoundException means absent.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
