/*
 * Groups a list of Segment entries with summary values for distance, speed, fuel and mileage, as
 * plain public fields with no logic.
 */
package com.fennovel.app.entitys;

import java.util.List;

public class Segments {

    public String imei;
    public String tripTime;
    public long time;
    public double distance;
    public double avgSpeed;
    public double avgFuel;
    public double totalFuelConsumption;
    public double totalMileage;
    public String TotalRows;
    public List<Segment> segment;
}
