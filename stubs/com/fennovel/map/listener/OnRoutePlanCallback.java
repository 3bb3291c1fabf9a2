// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map.listener;

/** Result of a route plan: its length in metres, or failure. */
public interface OnRoutePlanCallback {
    void onSuccess(int distance);
    void onFailure();
}
