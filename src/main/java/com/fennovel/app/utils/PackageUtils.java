/*
 * Reads this app's own version name from PackageManager.
 */
package com.fennovel.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * 当前应用版本名, 取不到时返回""
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The checked exception must be caught; returning "" means this path never hands
            // callers null.
            return "";
        }
    }
}
