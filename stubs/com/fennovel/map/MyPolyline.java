// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map;

import java.util.ArrayList;
import java.util.List;

/** A line on a map. */
public class MyPolyline {

    private final Map mMap;
    final List<MyLatLng> points = new ArrayList<>();
    final int width;
    final int color;

    MyPolyline(Map map, MyPolylineOptions options) {
        mMap = map;
        points.addAll(options.points);
        width = options.width;
        color = options.color;
    }

    public void setPoints(List<MyLatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        mMap.redraw();
    }

    public void remove() {
        mMap.remove(this);
    }
}
