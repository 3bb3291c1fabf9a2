/*
 * Pairs two strings, vehicleKindValue and vehicleKindName, behind plain getters and setters; both
 * start as null and accept any string.
 */
package com.fennovel.app.entitys;

public class VehicleType {

    /**
     * VehicleBean also has a vehicleKindValue field, but nothing in this class links the two.
     */
    private String vehicleKindValue;
    private String vehicleKindName;

    public String getVehicleKindValue() {
        return vehicleKindValue;
    }

    public void setVehicleKindValue(String vehicleKindValue) {
        this.vehicleKindValue = vehicleKindValue;
    }

    public String getVehicleKindName() {
        return vehicleKindName;
    }

    public void setVehicleKindName(String vehicleKindName) {
        this.vehicleKindName = vehicleKindName;
    }
}
