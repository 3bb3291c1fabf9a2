/*
 * Small Context and Activity helpers: reads the device's ANDROID_ID setting, and hides the soft
 * keyboard for whichever view holds focus.
 */
package com.fennovel.app.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Tools {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideInputMethod(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to aim at, so nothing is hidden.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
