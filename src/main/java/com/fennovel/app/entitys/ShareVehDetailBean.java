/*
 * Data holder for one shared car: the same car fields as an own-car row, plus the plate number and
 * the phone number of the person it is shared with. All fields are text with a getter and setter
 * each, and none is checked or defaulted, so a field the reply leaves out stays null. It is
 * Serializable, so a row can be passed whole to another screen.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * A car I share, with the phone number it is shared to.
 */
public class ShareVehDetailBean implements Serializable {
    private String imei;
    /**
     * Kept as text, so leading zeros and a plus sign survive.
     */
    private String phone;
    private String plateNum;
    private String deviceType;
    private String vehicleKindValue;
    private String brandName;
    private String vehicleName;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getVehicleKindValue() {
        return vehicleKindValue;
    }

    public void setVehicleKindValue(String vehicleKindValue) {
        this.vehicleKindValue = vehicleKindValue;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }
}
