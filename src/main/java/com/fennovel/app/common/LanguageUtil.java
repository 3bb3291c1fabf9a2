/*
 * Looks up app string resources by resource name through a lazily created singleton, and returns
 * the fixed placeholder "****" when no string resource has that name.
 */
package com.fennovel.app.common;

import android.content.Context;

import com.fennovel.app.MainApplication;

public class LanguageUtil {

    private static LanguageUtil mInstance = null;
    private static final String DEFAULTMESSAGE2 = "****";

    public static LanguageUtil getInstance() {
        if (mInstance == null) {
            mInstance = new LanguageUtil();
        }
        return mInstance;
    }

    /**
     * 获取字符的资源
     */
    public String getString(String strId) {
        // Uses the application instance, so it works without an activity; getIdentifier returns 0
        // for an unknown name, and that triggers the placeholder.
        Context context = MainApplication.getInstance();
        /*通过resId 的String字段 获取 String的Id*/
        int id = context.getResources().getIdentifier(strId, "string",
                context.getPackageName());
        if (id == 0) {
            return DEFAULTMESSAGE2;
        } else {
            return context.getString(id);
        }
    }

}
