/*
 * Holds one vibration sensitivity option: a display name, its value, and a flag that marks the
 * car's current choice.
 */
package com.fennovel.app.yunche.entity;

/**
 * One vibration sensitivity; vehicleSensorFlag is not empty on the car's current one.
 */
public class VibrateSetting {
    private String sensorName;
    private String sensorValue;
    /**
     * Only whether it is empty matters; a non-empty flag marks the current setting.
     */
    private String vehicleSensorFlag;

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public String getSensorValue() {
        return sensorValue;
    }

    public void setSensorValue(String sensorValue) {
        this.sensorValue = sensorValue;
    }

    public String getVehicleSensorFlag() {
        return vehicleSensorFlag;
    }

    public void setVehicleSensorFlag(String vehicleSensorFlag) {
        this.vehicleSensorFlag = vehicleSensorFlag;
    }
}
