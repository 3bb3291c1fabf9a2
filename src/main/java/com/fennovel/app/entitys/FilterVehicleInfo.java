/*
 * Serializable record of three strings, id, setFlag and vehicleName, exposed both as public fields
 * and through matching getters and setters, so it can be written with Java serialization.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class FilterVehicleInfo implements Serializable {
    public String id;
    public String setFlag;
    public String vehicleName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSetFlag() {
        return setFlag;
    }

    public void setSetFlag(String setFlag) {
        this.setFlag = setFlag;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }
}
