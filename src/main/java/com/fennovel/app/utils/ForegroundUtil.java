/*
 * Tells whether any activity of the app is visible by counting activity start and stop callbacks.
 * init must run with the Application before get returns anything but null; later init calls return
 * the first instance and register nothing more.
 */
package com.fennovel.app.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 判断应用是否在前台: 统计已start未stop的Activity数
 */
public class ForegroundUtil implements Application.ActivityLifecycleCallbacks {

    private static ForegroundUtil instance;
    /**
     * Rises on each start and falls on each stop, so two started activities with one since stopped
     * leave 1, and the app still counts as foreground.
     */
    private int mStartedCount = 0;

    public static ForegroundUtil init(Application application) {
        if (instance == null) {
            instance = new ForegroundUtil();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundUtil get() {
        return instance;
    }

    public boolean isForeground() {
        return mStartedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
