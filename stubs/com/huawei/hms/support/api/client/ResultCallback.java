// Stand-in for the Huawei HMS push SDK (not served by any registry): only the members this app calls.
package com.huawei.hms.support.api.client;

/** Receives the result of an asynchronous call. */
public interface ResultCallback<R> {
    void onResult(R result);
}
