/*
 * Holds a recordTimesName and recordTimesValue pair as private strings, read and written only
 * through its getters and setters, with no validation or defaults.
 */
package com.fennovel.app.entitys;

public class RecordCommandEntity {
    private String recordTimesName;
    private String recordTimesValue;

    public String getRecordTimesName() {
        return recordTimesName;
    }

    public void setRecordTimesName(String recordTimesName) {
        this.recordTimesName = recordTimesName;
    }

    public String getRecordTimesValue() {
        return recordTimesValue;
    }

    public void setRecordTimesValue(String recordTimesValue) {
        this.recordTimesValue = recordTimesValue;
    }
}
