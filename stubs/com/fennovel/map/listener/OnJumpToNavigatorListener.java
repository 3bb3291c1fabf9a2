// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map.listener;

/** Result of planning a route for turn-by-turn navigation. */
public interface OnJumpToNavigatorListener {
    void onJumpToNavigator();
    void onRoutePlanFailed();
}
