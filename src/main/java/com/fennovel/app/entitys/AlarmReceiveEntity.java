/*
 * Data holder for the push setting of one alarm type, with a getter and setter for each field. The
 * config is text, not a boolean, so callers compare it against "1" and "0", and a null config
 * matches neither. It is Serializable, so a row can travel in an Intent.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * One alarm type of the push settings: alarmConfig "1" pushes it, "0" does not; value is the label.
 */
public class AlarmReceiveEntity implements Serializable {
    private String alarmType;
    private String alarmConfig;
    private String value;
    private String flag;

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

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
