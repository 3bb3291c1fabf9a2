// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map;

import java.util.ArrayList;
import java.util.List;

/** Points, width (px) and colour of a line to add. */
public class MyPolylineOptions {

    final List<MyLatLng> points = new ArrayList<>();
    int width = 4;
    int color = 0xFF3385FF;

    public MyPolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public MyPolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public MyPolylineOptions addAll(List<MyLatLng> points) {
        this.points.addAll(points);
        return this;
    }
}
