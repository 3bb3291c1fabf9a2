/*
 * Wraps a single vehicleStatus string, exposed as a public field and through accessors.
 */
package com.fennovel.app.entitys;

public class InstructResponse {
    /**
     * 状态属性值
     */
    public String vehicleStatus;

    public String getVehicleStatus() {
        return vehicleStatus;
    }

    public void setVehicleStatus(String vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }
}
