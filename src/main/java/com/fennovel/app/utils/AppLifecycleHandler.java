/*
 * Tracks app visibility with static counters that activity lifecycle callbacks increment once this
 * handler is registered on the Application. It posts EventBusModel events with app_in_foreground
 * or app_in_background as both flag and caller. Because the counters are static, the query methods
 * work without an instance.
 */
package com.fennovel.app.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

import com.fennovel.app.entitys.EventBusModel;

import de.greenrobot.event.EventBus;

@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static int resumed;
    private static int paused;
    private static int stopped;
    private static int started;

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
        // Checked right after the increment, so with balanced counts this is true on every resume,
        // including switches between activities, not only a return from background.
        if (isApplicationInForeground()) {
            EventBusModel event = new EventBusModel();
            event.flag = "app_in_foreground";
            event.caller = "app_in_foreground";
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stopped++;
        // When moving from activity A to B, B starts before A stops, so started still exceeds
        // stopped. Only the last visible activity stopping, for example started 3 and stopped 3,
        // posts the background event.
        if (!isApplicationVisible()) {
            EventBusModel event = new EventBusModel();
            event.flag = "app_in_background";
            event.caller = "app_in_background";
            EventBus.getDefault().post(event);
        }
    }


    public static boolean isApplicationVisible() {
        return started > stopped;
    }

    public static boolean isApplicationInForeground() {
        return resumed > paused;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
