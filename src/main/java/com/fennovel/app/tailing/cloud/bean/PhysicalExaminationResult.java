/*
 * Carries a health-check result as plain fields with getters and setters: one overall status
 * string plus a list of name/value entries held in the nested HealthDataBean. Nothing here checks
 * or converts the strings; callers compare them themselves.
 */
package com.fennovel.app.tailing.cloud.bean;

import java.util.List;

/**
 * The result of a health check: healthStatus "0" is healthy; each item names a checked part by
 * its key and gives "0" (fine) or "1" (faulty).
 */
public class PhysicalExaminationResult {
    private String healthStatus;
    /**
     * Null until setHealthData runs; the getter hands back this same list, so edits made through
     * it change this object.
     */
    private List<HealthDataBean> healthData;

    public String getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(String healthStatus) {
        this.healthStatus = healthStatus;
    }

    public List<HealthDataBean> getHealthData() {
        return healthData;
    }

    public void setHealthData(List<HealthDataBean> healthData) {
        this.healthData = healthData;
    }

    public static class HealthDataBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
