// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map;

/** A camera move; each builder method changes this object and returns it. */
public class MyCameraUpdate {

    MyLatLng target;
    float zoom = Float.NaN;
    float zoomBy;
    MyLatLngBounds bounds;

    public MyCameraUpdate newLatLng(MyLatLng latLng) {
        target = latLng;
        return this;
    }

    public MyCameraUpdate newLatLngZoom(MyLatLng latLng, float zoom) {
        target = latLng;
        this.zoom = zoom;
        return this;
    }

    public MyCameraUpdate newLatLngBounds(MyLatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public MyCameraUpdate zoomTo(float zoom) {
        this.zoom = zoom;
        return this;
    }

    public MyCameraUpdate zoomIn() {
        zoomBy++;
        return this;
    }

    public MyCameraUpdate zoomOut() {
        zoomBy--;
        return this;
    }
}
