// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map.listener;

/** Called once the map can take overlays and camera moves. */
public interface OnMapReadyCallback {
    void onMapReady();
}
