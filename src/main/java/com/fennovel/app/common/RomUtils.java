/*
 * Tells from the build's manufacturer string, ignoring case, which of two phone makers built the
 * device.
 */
package com.fennovel.app.common;

import android.os.Build;

/**
 * 判断手机厂商
 */
public class RomUtils {

    public static boolean isMiuiRom() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuaweiRom() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
