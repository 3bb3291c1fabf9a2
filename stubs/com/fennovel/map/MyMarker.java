// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map;

import android.os.Bundle;

/**
 * A marker on a map. mMarker is the marker object of the underlying map, here the marker itself;
 * the icon is drawn with its anchor point (default bottom centre) on the position.
 */
public class MyMarker {

    public final MyMarker mMarker = this;

    private final Map mMap;
    MyLatLng position;
    MyBitmapDescriptor icon;
    float rotation;
    float anchorX = 0.5f;
    float anchorY = 1f;
    private Bundle mExtraInfo;

    MyMarker(Map map, MyLatLng position, MyBitmapDescriptor icon) {
        mMap = map;
        this.position = position;
        this.icon = icon;
    }

    public void setPosition(MyLatLng position) {
        this.position = position;
        mMap.redraw();
    }

    public void setIcon(MyBitmapDescriptor icon) {
        this.icon = icon;
        mMap.redraw();
    }

    /** Clockwise degrees. */
    public void setRotation(float rotation) {
        this.rotation = rotation;
        mMap.redraw();
    }

    /** Fractions of the icon's width and height that sit on the position. */
    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        mMap.redraw();
    }

    public void setExtraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }

    /** Never null: an empty bundle when none was set. */
    public Bundle getExtraInfo() {
        return mExtraInfo != null ? mExtraInfo : new Bundle();
    }

    /** Brings the marker to the top; its info window is the one placed by Map.showWindowInfo. */
    public void showInfoWindow() {
        mMap.bringToFront(this);
    }
}
