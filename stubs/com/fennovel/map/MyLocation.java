// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fennovel.map.listener.OnLocationListener;

/**
 * One location fix of this phone. With no location hardware, the position is the one set by the
 * system properties map.lat and map.lng (degrees, default 0); it is reported on the main thread
 * with an address text built from the coordinates.
 */
public class MyLocation {

    private final OnLocationListener mListener;

    public MyLocation(Context context, OnLocationListener listener) {
        mListener = listener;
    }

    public void onLocation() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MyLatLng fix = fix();
                mListener.onLocationResult(fix, fix.address);
            }
        });
    }

    static MyLatLng fix() {
        MyLatLng fix = new MyLatLng(degrees("map.lat"), degrees("map.lng"));
        fix.address = Map.addressOf(fix);
        return fix;
    }

    private static double degrees(String property) {
        try {
            return Double.parseDouble(System.getProperty(property, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
