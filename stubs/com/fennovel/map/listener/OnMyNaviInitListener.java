// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map.listener;

/** Follows the start-up of the navigation engine. */
public interface OnMyNaviInitListener {
    void onAuthResult(int status, String msg);
    void initSuccess();
    void initStart();
    void initFailed();
}
