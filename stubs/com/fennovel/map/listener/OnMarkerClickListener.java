// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map.listener;

import com.fennovel.map.MyMarker;

/** Called when a marker is tapped. */
public interface OnMarkerClickListener {
    boolean onMarkerClick(MyMarker marker);
}
