/*
 * Pairs a car's imei with the start-up mode it was set to, both held as strings.
 */
package com.fennovel.app.yunche.entity;

/**
 * The start-up mode a car was set to: 0 interaction, 1 hand, 2 auto.
 */
public class UpdateVehicleStartupWay {
    private String imei;
    /**
     * Text such as "0", "1" or "2", not an int.
     */
    private String startupType;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getStartupType() {
        return startupType;
    }

    public void setStartupType(String startupType) {
        this.startupType = startupType;
    }
}
