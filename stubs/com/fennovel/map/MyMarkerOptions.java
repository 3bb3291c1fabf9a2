// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map;

/** Position and icon of a marker to add. */
public class MyMarkerOptions {

    MyLatLng position;
    MyBitmapDescriptor icon;

    public MyMarkerOptions position(MyLatLng position) {
        this.position = position;
        return this;
    }

    public MyMarkerOptions icon(MyBitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
