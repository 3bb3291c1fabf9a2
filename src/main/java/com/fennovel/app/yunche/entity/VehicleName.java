/*
 * Serializable bean of a car's descriptive details, keyed by imei. Every field is a string, the
 * dates included, so nothing here checks their format. Each field has a getter and a setter except
 * autoLock, which has only a getter.
 */
package com.fennovel.app.yunche.entity;

import java.io.Serializable;

/**
 * The car's own details as the car info screens show and edit them.
 */
public class VehicleName implements Serializable {
    /**
     * Identifies the device; the other fields describe the car bound to it.
     */
    private String imei;
    private String vehicleName;
    private String plateNum;
    private String vehicleColor;
    private String driverName;
    private String driverPhone;
    private String driverIdCard;
    private String vehicleKindValue;
    private String vehicleTypeName;
    private String brandName;
    /**
     * Kept as a string, as is insuranceDate; no date parsing happens in this class.
     */
    private String buyDate;
    private String insuranceNum;
    private String insuranceDate;
    private String autoLock;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getDriverIdCard() {
        return driverIdCard;
    }

    public void setDriverIdCard(String driverIdCard) {
        this.driverIdCard = driverIdCard;
    }

    public String getVehicleKindValue() {
        return vehicleKindValue;
    }

    public void setVehicleKindValue(String vehicleKindValue) {
        this.vehicleKindValue = vehicleKindValue;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        this.vehicleTypeName = vehicleTypeName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(String buyDate) {
        this.buyDate = buyDate;
    }

    public String getInsuranceNum() {
        return insuranceNum;
    }

    public void setInsuranceNum(String insuranceNum) {
        this.insuranceNum = insuranceNum;
    }

    public String getInsuranceDate() {
        return insuranceDate;
    }

    public void setInsuranceDate(String insuranceDate) {
        this.insuranceDate = insuranceDate;
    }

    /**
     * The only accessor for autoLock; this class gives callers no way to set it.
     */
    public String getAutoLock() {
        return autoLock;
    }
}
