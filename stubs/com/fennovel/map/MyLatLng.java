// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * A position in degrees with its address text and, for track points, the index of the track
 * record it came from. The stand-in map draws in the trackers' own WGS84 coordinates, so the datum
 * conversions hand back an equal copy.
 */
public class MyLatLng implements Serializable {

    public final double latitude;
    public final double longitude;
    public String address;
    public transient LatLng mLatLng;
    private int trackIndex = -1;

    public MyLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        mLatLng = new LatLng(latitude, longitude);
    }

    /** WGS84 to the map's datum. */
    public MyLatLng gpsConversion(MyLatLng latLng) {
        return copy(latLng);
    }

    /** Baidu datum to the GCJ-02 datum used by the other map apps. */
    public MyLatLng convertBaiduToHX(MyLatLng latLng) {
        return copy(latLng);
    }

    private static MyLatLng copy(MyLatLng latLng) {
        MyLatLng copy = new MyLatLng(latLng.latitude, latLng.longitude);
        copy.address = latLng.address;
        copy.trackIndex = latLng.trackIndex;
        return copy;
    }

    public MyLatLng setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
        return this;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        mLatLng = new LatLng(latitude, longitude);
    }
}
