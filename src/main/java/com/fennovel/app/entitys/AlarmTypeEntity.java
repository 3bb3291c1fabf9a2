/*
 * Holds one alarm type with its configuration and value strings, through plain getters and setters
 * with no checks. Any field may be null until it is set.
 */
package com.fennovel.app.entitys;

public class AlarmTypeEntity
{
    private String alarmType;
    private String alarmConfig;
    private String value;

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmConfig() {
        return alarmConfig;
    }

    public void setAlarmConfig(String alarmConfig) {
        this.alarmConfig = alarmConfig;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
