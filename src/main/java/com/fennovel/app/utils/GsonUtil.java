package com.fennovel.app.utils;

import com.google.gson.Gson;

/**
 * 全局共用的Gson
 */
public class GsonUtil {

    private static Gson gson;

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
