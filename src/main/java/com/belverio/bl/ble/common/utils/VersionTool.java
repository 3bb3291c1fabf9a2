/*
 * Tells whether the running Android release is too old for BLE.
 */
package com.belverio.bl.ble.common.utils;

import android.os.Build;

/**
 * 系统版本判断
 */
public class VersionTool {

    private VersionTool() {
    }

    /**
     * BLE 需要 Android 4.3（API 18）及以上
     */
    public static boolean isUnder4_3() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
