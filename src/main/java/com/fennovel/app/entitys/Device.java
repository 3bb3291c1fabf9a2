/*
 * Holds one device row as the device list replies give it; the public fields are read and written
 * directly. The coordinates arrive as text: latitudeAsDouble and longitudeAsDouble parse them and
 * fall back to 0, and getMyLatLng builds a map point from both. The selected flag carries the
 * list's picking state.
 */
package com.fennovel.app.entitys;

import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;

import java.io.Serializable;

/**
 * A device (and the car it is fitted to) as the device lists give it. status "0" offline,
 * "1" static, "2" moving; expireFlag "0" expired; activationFlag "0" not activated;
 * usageState 1 is the car in use. latLng and marker belong to the map and are not carried in
 * an Intent.
 */
public class Device implements Serializable {
    public String imei;
    public String deviceName;
    public String vehicleName;
    public String plateNum;
    public String mcType;
    public String mac;
    public String icon;
    public String sim;
    public String vehicleKindValue;
    public String startupType;
    public int usageState;
    /**
     * Status, time, position type and address start as empty text, not null, so a reply that
     * leaves them out still gives something to compare or show.
     */
    public String status = "";
    public String speedType = "3";
    public String time = "";
    public String posType = "";
    public String lat;
    public String lng;
    public String locDesc = "";
    /**
     * These defaults make a device count as activated and not expired until a reply says
     * otherwise.
     */
    public String shutDownStatus = "NORMAL";
    public String activationFlag = "1";
    public String expireFlag = "1";
    public String tripFlag;
    public String isOBDflag;
    public String recordFlag = "0";
    public String longTimeRecordFlag;
    public String isSetTime;
    public boolean rmonFlag;
    public boolean rvcFlag;
    public boolean photoFlag;
    public boolean cameraFlag;
    public boolean videoFlag;
    public String orgName;
    public String carOwnerNameCarPlateNumber;
    public String carOwnerAndPlateNumber;
    /** index of this row's icon in the list adapter's bitmaps */
    public int bitmap;
    public transient MyLatLng latLng;
    public transient MyMarker marker;
    private boolean selected;

    /**
     * The car's name, or the device name when the car has none.
     */
    public String getVehicleName() {
        // An empty name counts as missing too; the result is still null when deviceName is also
        // null.
        if (vehicleName == null || vehicleName.isEmpty()) {
            return deviceName;
        }
        return vehicleName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Coordinate text that is unparsable or null becomes 0.
     */
    public double latitudeAsDouble() {
        double dlat = 0;
        try {
            // Every failure is swallowed, the NullPointerException for a null lat included, so
            // "abc" or null gives 0.
            dlat = Double.parseDouble(lat);
        } catch (Exception e) {
        }
        return dlat;
    }

    public double longitudeAsDouble() {
        double dlng = 0;
        try {
            dlng = Double.parseDouble(lng);
        } catch (Exception e) {
        }
        return dlng;
    }

    /**
     * Null when the device has no position yet.
     */
    public MyLatLng getMyLatLng() {
        // A coordinate of exactly 0 counts as no position, so a point on the equator also gives
        // null. For example, lat "31.2" with a null lng gives null.
        if (longitudeAsDouble() != 0 && latitudeAsDouble() != 0)
            return new MyLatLng(latitudeAsDouble(), longitudeAsDouble());
        else
            return null;
    }
}
