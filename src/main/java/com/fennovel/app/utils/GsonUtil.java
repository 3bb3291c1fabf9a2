/*
 * Gives the whole app one lazily built Gson, so every parse and serialization follows the same
 * field exclusion rule.
 */
package com.fennovel.app.utils;

import android.view.View;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 全局共用的Gson
 */
public class GsonUtil {

    private static Gson gson;

    /**
     * synchronized, so two first calls on different threads cannot each build their own instance.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            // A reply never carries a view: fields that hold one (a media row's progress view)
            // stay out of JSON, and Gson never looks into the view classes.
            gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Matches by the field's declared type, so View and any subclass, e.g. a
                    // ProgressBar field, are skipped.
                    return View.class.isAssignableFrom(f.getDeclaredClass());
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).create();
        }
        return gson;
    }
}
