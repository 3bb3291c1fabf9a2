// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map.listener;

import com.fennovel.map.MyLatLng;

/** Receives a location fix of this phone and its address text. */
public interface OnLocationListener {
    void onLocationResult(MyLatLng latLng, String address);
}
