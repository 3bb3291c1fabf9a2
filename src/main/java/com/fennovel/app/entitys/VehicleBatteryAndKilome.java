/*
 * Carries six public String fields, such as electricity, kilometre and imei, each also reachable
 * through a plain getter and setter.
 */
package com.fennovel.app.entitys;

public class VehicleBatteryAndKilome {

    /**
     * Fields are public, so callers can bypass the accessors. Every value stays text, is null
     * until set and must be parsed by any caller that needs a number.
     */
    public String electricity;

    public String imei;
    public String status;
    public String kilometre;
    public String btWaitTime;
    public String vehicleDeviceStatus;

    public String getBtWaitTime() {
        return btWaitTime;
    }

    public void setBtWaitTime(String btWaitTime) {
        this.btWaitTime = btWaitTime;
    }

    /**
     * The matching setter is declared further down, after setStatus; the pair still reads and
     * writes the same field.
     */
    public String getKilometre() {
        return kilometre;
    }


    public String getVehicleDeviceStatus() {
        return vehicleDeviceStatus;
    }

    public void setVehicleDeviceStatus(String vehicleDeviceStatus) {
        this.vehicleDeviceStatus = vehicleDeviceStatus;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setKilometre(String kilometre) {
        this.kilometre = kilometre;
    }

    public String getElectricity() {
        return electricity;
    }

    public void setElectricity(String electricity) {
        this.electricity = electricity;
    }
}
