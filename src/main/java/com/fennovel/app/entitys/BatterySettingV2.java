/*
 * Holds one battery setting: a type code and type name, capacitance, electricity, voltage, a
 * kilometre figure and an id, through plain getters and setters. The int fields default to 0 and
 * the String fields to null until set, so an unset number cannot be told apart from a real zero.
 */
package com.fennovel.app.entitys;

public class BatterySettingV2 {

    private String batteryType;
    private int capacitance;
    private int electricity;
    private int id;
    private int kilometre;
    private String typeName;
    private int voltage;

    public String getBatteryType() {
        return batteryType;
    }

    public void setBatteryType(String batteryType) {
        this.batteryType = batteryType;
    }

    public int getCapacitance() {
        return capacitance;
    }

    public void setCapacitance(int capacitance) {
        this.capacitance = capacitance;
    }

    public int getElectricity() {
        return electricity;
    }

    public void setElectricity(int electricity) {
        this.electricity = electricity;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getKilometre() {
        return kilometre;
    }

    public void setKilometre(int kilometre) {
        this.kilometre = kilometre;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }
}
