/*
 * Data holder for one trip as the history reply lists it, with accessors only. The times and the
 * start and end coordinates stay as text, so any caller that places the trip on a map parses them
 * itself. The length, distance and speed are numbers. It is not Serializable, so a whole trip
 * cannot go into an Intent as a Serializable extra.
 */
package com.fennovel.app.entitys;

/**
 * One trip of the trip history: distance in metres, avgSpeed in km/h, runTimeSecond its length.
 */
public class SegmentPageList {
    private String imei;
    private String startTime;
    private String endTime;
    /**
     * A long number of seconds; for example, 3725 is 1 h 2 min 5 s.
     */
    private long runTimeSecond;
    /**
     * An int number of metres; for example, 12345 is 12.345 km.
     */
    private int distance;
    /**
     * Not derived here from distance and time. For example, 12345 m over 3725 s would give about
     * 11.9 km/h, but the field holds whatever the reply sends.
     */
    private double avgSpeed;
    private String startLat;
    private String startLng;
    private String endLat;
    private String endLng;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getRunTimeSecond() {
        return runTimeSecond;
    }

    public void setRunTimeSecond(long runTimeSecond) {
        this.runTimeSecond = runTimeSecond;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public String getStartLat() {
        return startLat;
    }

    public void setStartLat(String startLat) {
        this.startLat = startLat;
    }

    public String getStartLng() {
        return startLng;
    }

    public void setStartLng(String startLng) {
        this.startLng = startLng;
    }

    public String getEndLat() {
        return endLat;
    }

    public void setEndLat(String endLat) {
        this.endLat = endLat;
    }

    public String getEndLng() {
        return endLng;
    }

    public void setEndLng(String endLng) {
        this.endLng = endLng;
    }
}
