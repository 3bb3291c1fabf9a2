/*
 * Serializable bean for one battery option, read and written only through its accessors.
 */
package com.fennovel.app.yunche.entity;

import java.io.Serializable;

/**
 * A battery setting: batteryType LEAD_ACID_BATTERY or LI_BATTERY, typeName the voltage label, capacitance in AH, kilometre the range in km.
 */
public class BatterySetting implements Serializable {
    private String batteryType;
    private String typeName;
    /**
     * An int, so only whole AH values can be held; the same holds for the range in kilometre.
     */
    private int capacitance;
    private int kilometre;

    public String getBatteryType() {
        return batteryType;
    }

    public void setBatteryType(String batteryType) {
        this.batteryType = batteryType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getCapacitance() {
        return capacitance;
    }

    public void setCapacitance(int capacitance) {
        this.capacitance = capacitance;
    }

    public int getKilometre() {
        return kilometre;
    }

    public void setKilometre(int kilometre) {
        this.kilometre = kilometre;
    }
}
