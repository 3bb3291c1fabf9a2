/*
 * Public string fields, one per vehicle-condition reading, all null until filled in.
 */
package com.fennovel.app.entitys;

/**
 * 车况查询实体
 */
public class CarConditions
{
    public String batteryVoltage;
    public String speed;
    public String totalMileage;
    public String fuelQuantity;
    public String fuelConsumption2;
    public String rotatingSpeed;
    public String waterTemperature;
    public String gpsTime;

}
