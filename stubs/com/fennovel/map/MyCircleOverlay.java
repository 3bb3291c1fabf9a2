// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map;

/** A circle of a radius in metres around a position. */
public class MyCircleOverlay {

    private final Map mMap;
    final MyLatLng center;
    final double radiusMetres;

    MyCircleOverlay(Map map, MyLatLng center, double radiusMetres) {
        mMap = map;
        this.center = center;
        this.radiusMetres = radiusMetres;
    }

    public void remove() {
        mMap.remove(this);
    }
}
