// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map;

/** The box between a south-west and a north-east corner. */
public class MyLatLngBounds {

    final MyLatLng southwest;
    final MyLatLng northeast;

    public MyLatLngBounds(MyLatLng southwest, MyLatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
