// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map.listener;

/** Follows the loading of a street panorama. */
public interface OnPanoramaReadyCallback {
    void onLoadPanoramaBegin();
    void onLoadPanoramaEnd(String pid);
    void onLoadPanoramaError(String errorInfo);
    void onCustomMarkerClick(String key);
    void onDescriptionLoadEnd(String description);
    void onMessage(String msgName, int msgType);
}
