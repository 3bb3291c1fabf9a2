/*
 * Holds fourteen public fields describing one vehicle, and implements Serializable so instances
 * can be written with Java serialization.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a field makes instances serialized earlier fail to load.
 */
public class VehicleBean implements Serializable {
    /**
     * Boxed Integer, so it can be null; unboxing a null into an int throws NullPointerException.
     */
    public Integer usageState;
    public Integer shareStatus;
    public String imei;
    public String plateNum;
    public String deviceName;
    public String brandName;
    public String icon;
    public String vehicleName;
    public String vehicleType;
    public String vehicleKindValue;
    public String activationFlag;//是否已经激活
    public String expireFlag;//到期
    public String mcType;
    public String vehicleDeviceStatus;
}
