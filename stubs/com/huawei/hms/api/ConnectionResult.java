// Stand-in for the Huawei HMS push SDK (not served by any registry): only the members this app calls.
package com.huawei.hms.api;

/** Why a connection to the push service failed. */
public class ConnectionResult {

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
