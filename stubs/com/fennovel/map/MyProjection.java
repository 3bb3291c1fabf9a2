// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map;

import android.graphics.Point;

/**
 * Converts between positions and pixels of the map view (Web Mercator). mProjection is null until
 * the map is ready.
 */
public class MyProjection {

    public Object mProjection;
    private final Map mMap;

    MyProjection(Map map, boolean ready) {
        mMap = map;
        mProjection = ready ? map : null;
    }

    public Point toScreenLocation(MyLatLng latLng) {
        return mMap.toScreen(latLng);
    }

    public MyLatLng fromScreenLocation(Point point) {
        return mMap.fromScreen(point.x, point.y);
    }
}
