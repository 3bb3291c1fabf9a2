/*
 * Serializable record of one lost-car report, linked to its car by imei. All fields are strings,
 * and status tells an open report from one that was undone.
 */
package com.fennovel.app.yunche.entity;

import java.io.Serializable;

/**
 * A lost-car report: status "1" is still reported, otherwise it was undone at updateTime.
 */
public class ReportResponse implements Serializable {
    private String id;
    /**
     * Compared as text; any value other than "1" counts as undone.
     */
    private String status;
    private String imei;
    private String vehicleName;
    private String createTime;
    /**
     * Gives the undo time only when status is not "1".
     */
    private String updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
