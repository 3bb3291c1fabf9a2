/*
 * Holds a snapshot of vehicle readings, with one private field per reading and a getter and setter
 * that read or write that field directly. No constructor is declared, so the default one leaves
 * numeric fields at 0 (0.0 for the doubles, 0L for gpsTime) and String fields at null until a
 * setter runs. The accessors do no range checks, parsing or conversion. Whatever a caller sets,
 * including null, empty strings or negative numbers, comes back unchanged. The order of the fields
 * has no effect on behaviour.
 */
package com.fennovel.app.entitys;

/**
 * Does not implement Serializable, unlike VehicleBean, so writing an instance with Java object
 * serialization throws NotSerializableException.
 */
public class V50Entity {

    /**
     * Numeric readings are primitive ints, so a reading that was never set reads as 0 and cannot
     * be told apart from a real zero.
     */
    private int distanceTotal;
    /**
     * Status and alarm readings are Strings, and nothing here checks their values; a getter
     * returns null if its setter was never called.
     */
    private String statusBurglar;
    private String statusRightLight;
    private String statusWiper;
    /**
     * A double, so fractional readings are kept; 0.0 can mean either a real reading or a value
     * that was never set.
     */
    private double batteryVoltage;
    /**
     * A long rather than an int, so values above 2147483647 (Integer.MAX_VALUE) fit without
     * overflow.
     */
    private long gpsTime;
    private String statusTrunk;
    private int continuedMileage;
    private int fuelAverage;
    private int fuelPressure;
    private String statusSeatBelt;
    private String alarmUnlock;
    private int direction;
    private String statusFootBrakePedal;
    private int gpsInfo;
    private String statusLeftRearTirePressure;
    private int speedAverage;
    private String steeringDirection;
    private String statusRightRearTirePressure;
    private String statusRightFrontTirePressure;
    private String alarmVibration;
    private String alarmDoorNotClose;
    private int engineRpm;
    private String statusLeftFrontTirePressure;
    private int engineTemp;
    /**
     * Unlike the other status fields this one is an int, so it defaults to 0 rather than null and
     * its setter takes a number.
     */
    private int statusTrouble;
    private String type1;
    private int steeringAngle;
    private String statusHandBrakePedal;
    private String softVersion;
    private String statusSmallLight;
    private String statusLeftLight;
    private int pm25;
    private String type2;
    /**
     * A separate field from statusLeftRearDoor, which is declared near the end; each has its own
     * getter and setter, so setting one leaves the other unchanged.
     */
    private String statusLeftRearDoors;
    private int gpsSpeed;
    private String alarmRapidDeceleration;
    private String alarmRapidAcceleration;
    /**
     * Latitude and longitude are unchecked doubles: a value outside -90..90 or -180..180 is stored
     * as given, and an unset pair reads as 0.0, 0.0.
     */
    private double longitude;
    private String statusHood;
    private double latitude;
    private String statusSpark;
    private String alarmUnappointment;
    private String statusDoorLock;
    private String statusEngine;

    /**
     * Getter and setter names follow JavaBeans conventions, so bean-based tools see this property
     * as alarmDoorNotClose. Renaming an accessor changes the property name even if the field keeps
     * its name.
     */
    public String getAlarmDoorNotClose() {
        return alarmDoorNotClose;
    }

    public void setAlarmDoorNotClose(String alarmDoorNotClose) {
        this.alarmDoorNotClose = alarmDoorNotClose;
    }

    public String getAlarmRapidAcceleration() {
        return alarmRapidAcceleration;
    }

    public void setAlarmRapidAcceleration(String alarmRapidAcceleration) {
        this.alarmRapidAcceleration = alarmRapidAcceleration;
    }

    public String getAlarmRapidDeceleration() {
        return alarmRapidDeceleration;
    }

    public void setAlarmRapidDeceleration(String alarmRapidDeceleration) {
        this.alarmRapidDeceleration = alarmRapidDeceleration;
    }

    public String getAlarmUnappointment() {
        return alarmUnappointment;
    }

    public void setAlarmUnappointment(String alarmUnappointment) {
        this.alarmUnappointment = alarmUnappointment;
    }

    public String getAlarmUnlock() {
        return alarmUnlock;
    }

    public void setAlarmUnlock(String alarmUnlock) {
        this.alarmUnlock = alarmUnlock;
    }

    public String getAlarmVibration() {
        return alarmVibration;
    }

    public void setAlarmVibration(String alarmVibration) {
        this.alarmVibration = alarmVibration;
    }

    public double getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(double batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public int getContinuedMileage() {
        return continuedMileage;
    }

    public void setContinuedMileage(int continuedMileage) {
        this.continuedMileage = continuedMileage;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDistanceTotal() {
        return distanceTotal;
    }

    public void setDistanceTotal(int distanceTotal) {
        this.distanceTotal = distanceTotal;
    }

    public int getEngineRpm() {
        return engineRpm;
    }

    public void setEngineRpm(int engineRpm) {
        this.engineRpm = engineRpm;
    }

    public int getEngineTemp() {
        return engineTemp;
    }

    public void setEngineTemp(int engineTemp) {
        this.engineTemp = engineTemp;
    }

    public int getFuelAverage() {
        return fuelAverage;
    }

    public void setFuelAverage(int fuelAverage) {
        this.fuelAverage = fuelAverage;
    }

    public int getFuelPressure() {
        return fuelPressure;
    }

    public void setFuelPressure(int fuelPressure) {
        this.fuelPressure = fuelPressure;
    }

    public int getGpsInfo() {
        return gpsInfo;
    }

    public void setGpsInfo(int gpsInfo) {
        this.gpsInfo = gpsInfo;
    }

    public int getGpsSpeed() {
        return gpsSpeed;
    }

    public void setGpsSpeed(int gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }

    /**
     * Returns the full long with no narrowing, so callers that store the result in an int lose the
     * high bits of large values.
     */
    public long getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(long gpsTime) {
        this.gpsTime = gpsTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public int getSpeedAverage() {
        return speedAverage;
    }

    public void setSpeedAverage(int speedAverage) {
        this.speedAverage = speedAverage;
    }

    public String getStatusBurglar() {
        return statusBurglar;
    }

    public void setStatusBurglar(String statusBurglar) {
        this.statusBurglar = statusBurglar;
    }

    public String getStatusDoorLock() {
        return statusDoorLock;
    }

    public void setStatusDoorLock(String statusDoorLock) {
        this.statusDoorLock = statusDoorLock;
    }

    public String getStatusEngine() {
        return statusEngine;
    }

    public void setStatusEngine(String statusEngine) {
        this.statusEngine = statusEngine;
    }

    public String getStatusFootBrakePedal() {
        return statusFootBrakePedal;
    }

    public void setStatusFootBrakePedal(String statusFootBrakePedal) {
        this.statusFootBrakePedal = statusFootBrakePedal;
    }

    public String getStatusHandBrakePedal() {
        return statusHandBrakePedal;
    }

    public void setStatusHandBrakePedal(String statusHandBrakePedal) {
        this.statusHandBrakePedal = statusHandBrakePedal;
    }

    public String getStatusHood() {
        return statusHood;
    }

    public void setStatusHood(String statusHood) {
        this.statusHood = statusHood;
    }

    public String getStatusLeftFrontDoor() {
        return statusLeftFrontDoor;
    }

    public void setStatusLeftFrontDoor(String statusLeftFrontDoor) {
        this.statusLeftFrontDoor = statusLeftFrontDoor;
    }

    public String getStatusLeftFrontTirePressure() {
        return statusLeftFrontTirePressure;
    }

    public void setStatusLeftFrontTirePressure(String statusLeftFrontTirePressure) {
        this.statusLeftFrontTirePressure = statusLeftFrontTirePressure;
    }

    public String getStatusLeftFrontWindow() {
        return statusLeftFrontWindow;
    }

    public void setStatusLeftFrontWindow(String statusLeftFrontWindow) {
        this.statusLeftFrontWindow = statusLeftFrontWindow;
    }

    public String getStatusLeftLight() {
        return statusLeftLight;
    }

    public void setStatusLeftLight(String statusLeftLight) {
        this.statusLeftLight = statusLeftLight;
    }

    /**
     * Reads statusLeftRearDoor, not statusLeftRearDoors; the two getters differ only by the
     * trailing s and return independent values.
     */
    public String getStatusLeftRearDoor() {
        return statusLeftRearDoor;
    }

    public void setStatusLeftRearDoor(String statusLeftRearDoor) {
        this.statusLeftRearDoor = statusLeftRearDoor;
    }

    /**
     * Reads the field declared near the top of the class, not the one written by
     * setStatusLeftRearDoor.
     */
    public String getStatusLeftRearDoors() {
        return statusLeftRearDoors;
    }

    public void setStatusLeftRearDoors(String statusLeftRearDoors) {
        this.statusLeftRearDoors = statusLeftRearDoors;
    }

    public String getStatusLeftRearTirePressure() {
        return statusLeftRearTirePressure;
    }

    public void setStatusLeftRearTirePressure(String statusLeftRearTirePressure) {
        this.statusLeftRearTirePressure = statusLeftRearTirePressure;
    }

    public String getStatusLeftRearWindow() {
        return statusLeftRearWindow;
    }

    public void setStatusLeftRearWindow(String statusLeftRearWindow) {
        this.statusLeftRearWindow = statusLeftRearWindow;
    }

    public String getStatusRightFrontDoor() {
        return statusRightFrontDoor;
    }

    public void setStatusRightFrontDoor(String statusRightFrontDoor) {
        this.statusRightFrontDoor = statusRightFrontDoor;
    }

    public String getStatusRightFrontTirePressure() {
        return statusRightFrontTirePressure;
    }

    public void setStatusRightFrontTirePressure(String statusRightFrontTirePressure) {
        this.statusRightFrontTirePressure = statusRightFrontTirePressure;
    }

    public String getStatusRightFrontWindow() {
        return statusRightFrontWindow;
    }

    public void setStatusRightFrontWindow(String statusRightFrontWindow) {
        this.statusRightFrontWindow = statusRightFrontWindow;
    }

    public String getStatusRightLight() {
        return statusRightLight;
    }

    public void setStatusRightLight(String statusRightLight) {
        this.statusRightLight = statusRightLight;
    }

    public String getStatusRightRearDoor() {
        return statusRightRearDoor;
    }

    public void setStatusRightRearDoor(String statusRightRearDoor) {
        this.statusRightRearDoor = statusRightRearDoor;
    }

    public String getStatusRightRearTirePressure() {
        return statusRightRearTirePressure;
    }

    public void setStatusRightRearTirePressure(String statusRightRearTirePressure) {
        this.statusRightRearTirePressure = statusRightRearTirePressure;
    }

    public String getStatusRightRearWindow() {
        return statusRightRearWindow;
    }

    public void setStatusRightRearWindow(String statusRightRearWindow) {
        this.statusRightRearWindow = statusRightRearWindow;
    }

    public String getStatusSeatBelt() {
        return statusSeatBelt;
    }

    public void setStatusSeatBelt(String statusSeatBelt) {
        this.statusSeatBelt = statusSeatBelt;
    }

    public String getStatusSmallLight() {
        return statusSmallLight;
    }

    public void setStatusSmallLight(String statusSmallLight) {
        this.statusSmallLight = statusSmallLight;
    }

    public String getStatusSpark() {
        return statusSpark;
    }

    public void setStatusSpark(String statusSpark) {
        this.statusSpark = statusSpark;
    }

    /**
     * Returns an int, so a caller comparing it with the String-valued status getters must convert
     * one side first.
     */
    public int getStatusTrouble() {
        return statusTrouble;
    }

    public void setStatusTrouble(int statusTrouble) {
        this.statusTrouble = statusTrouble;
    }

    public String getStatusTrunk() {
        return statusTrunk;
    }

    public void setStatusTrunk(String statusTrunk) {
        this.statusTrunk = statusTrunk;
    }

    public String getStatusWiper() {
        return statusWiper;
    }

    public void setStatusWiper(String statusWiper) {
        this.statusWiper = statusWiper;
    }

    public int getSteeringAngle() {
        return steeringAngle;
    }

    public void setSteeringAngle(int steeringAngle) {
        this.steeringAngle = steeringAngle;
    }

    public String getSteeringDirection() {
        return steeringDirection;
    }

    public void setSteeringDirection(String steeringDirection) {
        this.steeringDirection = steeringDirection;
    }

    /**
     * Returns exactly what setType1 stored; nothing in this class relates type1 to type2.
     */
    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    /**
     * These door and window fields are ordinary instance fields even though they are declared
     * after the accessors; each starts as null just like the fields at the top.
     */
    private String statusLeftFrontDoor;
    private String statusLeftFrontWindow;

    private String statusRightFrontDoor;
    private String statusRightFrontWindow;

    /**
     * Different from statusLeftRearDoors declared above; code that should update the left rear
     * door state must pick one of the two setters.
     */
    private String statusLeftRearDoor;
    private String statusLeftRearWindow;
    private String statusRightRearDoor;
    private String statusRightRearWindow;

}
