// Stand-in for the RxPermissions 2 library (not served by any registry): only the members this app calls.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.Observable;

import java.util.concurrent.Callable;

/** Permission checks for an activity as an Observable. */
public class RxPermissions {

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /** Emits true when, at subscription, the activity holds every one of the permissions. */
    public Observable<Boolean> request(final String... permissions) {
        // Only checks the grants already held and never asks the user, unlike RxPermissions, which
        // requests any missing permission before emitting.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String permission : permissions) {
                    if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                return true;
            }
        });
    }
}
