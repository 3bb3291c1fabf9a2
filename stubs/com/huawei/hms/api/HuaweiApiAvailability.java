// Stand-in for the Huawei HMS push SDK (not served by any registry): only the members this app calls.
package com.huawei.hms.api;

import android.app.Activity;

/** Error resolution; the stand-in's service never fails to connect, so nothing is resolvable. */
public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /**
     * Empty body; real HMS starts a resolution activity.
     */
    public void resolveError(Activity activity, int errorCode, int requestCode) {
    }
}
