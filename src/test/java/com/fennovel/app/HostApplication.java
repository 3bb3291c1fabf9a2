/*
 * Starts the test server and registers a binder from a freshly set-up BleManagerControlService
 * before MainApplication's own onCreate runs, so the app finds both when it starts.
 */
package com.fennovel.app;

import android.content.ComponentName;
import android.content.Intent;

import com.belverio.bl.ble.BleManagerControlService;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric (robolectric.properties), with the server stand-in running. Android
 * would hand bindService the bound service's binder; Robolectric needs it registered before
 * MainApplication binds in onCreate.
 */
public class HostApplication extends MainApplication {
    @Override
    public void onCreate() {
        try {
            AppTestSupport.startServer(); // before MainApplication reads the server address
        } catch (Exception e) {
            // The app cannot start without the server, so a failed start aborts creating the
            // application, and every test fails with it.
            throw new IllegalStateException(e);
        }
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, BleManagerControlService.class),
                Robolectric.setupService(BleManagerControlService.class).onBind(new Intent()));
        super.onCreate();
    }
}
