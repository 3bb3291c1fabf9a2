/*
 * Carries one trip segment as public fields with matching accessors and supports Java
 * serialization. Most accessors read or write a field directly. Only getStartTime and getEndTime
 * transform: they pass the stored string through TimeUtils.utc2Local, using the same pattern for
 * input and output, and fall back to the raw string when that yields nothing. Code that reads
 * startTime or endTime as fields skips that step, so the field and the getter can return different
 * text for the same segment.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.utils.TimeUtils;
import com.fennovel.map.MyLatLng;

import java.io.Serializable;

public class Segment implements Serializable {

    public String atDay;

    public int score;

    public double avgFuelConsumption;

    public double totalFuelConsumption;

    public String avgFuel;
    public double avgSpeed;
    public double distance;
    /**
     * Defaults to an empty string so an unset address reads as "" rather than null; startAddr
     * below does the same, though a setter can still store null.
     */
    public String endAddr = "";
    public String endFlag;
    /**
     * The string coordinates and the MyLatLng objects are separate fields; setting one leaves the
     * other unchanged, so callers must keep them in step themselves.
     */
    public String endLat;
    /**
     * Serializable covers every non-transient field, so a segment whose startLatLng or endLatLng
     * is non-null serializes only if MyLatLng is Serializable too.
     */
    public MyLatLng endLatLng;
    public String endLng;
    public String endTime;
    public double fuel;
    public String imei;
    public String lastLat;
    public String lastLng;
    public int rapida;
    public int rapidd;
    public int rapidAcceleration;
    public int rapidDeceleration;
    public int runTimeSecond;
    public int speeding;
    public String startAddr = "";
    public String startLat;
    public MyLatLng startLatLng;
    public String startLng;
    public String startTime;
    public int stopacc;
    public double mileage;
    public long tripTime;

    public long getTripTime() {
        return tripTime;
    }

    public void setTripTime(long tripTime) {
        this.tripTime = tripTime;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public double getAvgFuelConsumption() {
        return avgFuelConsumption;
    }

    public void setAvgFuelConsumption(double avgFuelConsumption) {
        this.avgFuelConsumption = avgFuelConsumption;
    }

    public double getTotalFuelConsumption() {
        return totalFuelConsumption;
    }

    public void setTotalFuelConsumption(double totalFuelConsumption) {
        this.totalFuelConsumption = totalFuelConsumption;
    }

    public int getRapidAcceleration() {
        return rapidAcceleration;
    }

    public void setRapidAcceleration(int rapidAcceleration) {
        this.rapidAcceleration = rapidAcceleration;
    }

    public int getRapidDeceleration() {
        return rapidDeceleration;
    }

    public void setRapidDeceleration(int rapidDeceleration) {
        this.rapidDeceleration = rapidDeceleration;
    }

    public String getAtDay() {
        return atDay;
    }

    public void setAtDay(String atDay) {
        this.atDay = atDay;
    }
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getAvgFuel() {
        return avgFuel;
    }

    public void setAvgFuel(String avgFuel) {
        this.avgFuel = avgFuel;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getEndAddr() {
        return endAddr;
    }

    public void setEndAddr(String endAddr) {
        this.endAddr = endAddr;
    }

    public String getEndFlag() {
        return endFlag;
    }

    public void setEndFlag(String endFlag) {
        this.endFlag = endFlag;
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

    /**
     * Stores the raw time; getEndTime converts on each read and never writes the result back, so
     * the field keeps the value given here.
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public double getFuel() {
        return fuel;
    }

    public void setFuel(double fuel) {
        this.fuel = fuel;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getLastLat() {
        return lastLat;
    }

    public void setLastLat(String lastLat) {
        this.lastLat = lastLat;
    }

    public String getLastLng() {
        return lastLng;
    }

    public void setLastLng(String lastLng) {
        this.lastLng = lastLng;
    }

    public int getRapida() {
        return rapida;
    }

    public void setRapida(int rapida) {
        this.rapida = rapida;
    }

    public int getRapidd() {
        return rapidd;
    }

    public void setRapidd(int rapidd) {
        this.rapidd = rapidd;
    }

    public int getRunTimeSecond() {
        return runTimeSecond;
    }

    public void setRunTimeSecond(int runTimeSecond) {
        this.runTimeSecond = runTimeSecond;
    }

    public int getSpeeding() {
        return speeding;
    }

    public void setSpeeding(int speeding) {
        this.speeding = speeding;
    }

    public String getStartAddr() {
        return startAddr;
    }

    public void setStartAddr(String startAddr) {
        this.startAddr = startAddr;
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

    /**
     * As with setEndTime, the raw value is kept and converted only when read through getStartTime.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getStopacc() {
        return stopacc;
    }

    public void setStopacc(int stopacc) {
        this.stopacc = stopacc;
    }

    public MyLatLng getStartLatLng() {
        return startLatLng;
    }

    public void setStartLatLng(MyLatLng startLatLng) {
        this.startLatLng = startLatLng;
    }

    public MyLatLng getEndLatLng() {
        return endLatLng;
    }

    public void setEndLatLng(MyLatLng endLatLng) {
        this.endLatLng = endLatLng;
    }

    public String getStartTime() {
        String format = "yyyy-MM-dd HH:mm:ss";
        String s = TimeUtils.utc2Local(startTime, format, format);
        // TextUtils.isEmpty treats null and "" alike, so either result from utc2Local falls back
        // to the stored startTime, which may itself be null.
        if (TextUtils.isEmpty(s))
            return startTime;
        return s;
    }

    /**
     * Same steps as getStartTime, applied to endTime.
     */
    public String getEndTime() {
        String format = "yyyy-MM-dd HH:mm:ss";
        String s = TimeUtils.utc2Local(endTime, format, format);
        if (TextUtils.isEmpty(s))
            return endTime;
        return s;
    }

}
