/*
 * Four public String fields, code, time, address and type, with no accessors or checks.
 */
package com.fennovel.app.entitys;

public class VehicleMalfunction {

    public String code;
    public String time;
    public String address;
    public String type;
}
