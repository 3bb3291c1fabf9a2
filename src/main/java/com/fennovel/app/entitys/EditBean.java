/*
 * Data holder for the device edit screen, with a getter and setter for each field. The editable
 * values are all text, the mileage included, so whoever reads them does any number parsing.
 * allIcon carries every icon choice with its own selected flag. Nothing here keeps exactly one
 * choice selected or keeps it in step with icon, so the code that edits them must.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * The device fields the edit screen shows, with every icon it offers.
 */
public class EditBean implements Serializable {
    private String deviceName;
    private String vehicleNumber;
    private String sim;
    private String driverName;
    private String driverPhone;
    private String icon;
    private String vehicleColor;
    /**
     * Kept as text as the reply gives it; an empty or non-numeric value is left to the reader to
     * handle.
     */
    private String totalKm;
    /**
     * Null until set; each entry's select flag marks the icon in use.
     */
    private List<IconBean> allIcon;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public String getTotalKm() {
        return totalKm;
    }

    public void setTotalKm(String totalKm) {
        this.totalKm = totalKm;
    }

    public List<IconBean> getAllIcon() {
        return allIcon;
    }

    public void setAllIcon(List<IconBean> allIcon) {
        this.allIcon = allIcon;
    }
}
