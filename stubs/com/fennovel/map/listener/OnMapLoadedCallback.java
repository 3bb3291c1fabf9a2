// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map.listener;

/** Called once the map has drawn. */
public interface OnMapLoadedCallback {
    void onMapLoaded();
}
