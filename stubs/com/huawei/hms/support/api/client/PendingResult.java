// Stand-in for the Huawei HMS push SDK (not served by any registry): only the members this app calls.
package com.huawei.hms.support.api.client;

import android.os.Handler;
import android.os.Looper;

/** A result that is handed to the callback on the main thread once one is set. */
public class PendingResult<R> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mResult);
            }
        });
    }
}
