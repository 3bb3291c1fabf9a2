/*
 * Public-field holder for a device's bluetooth status, startup type and IMEI.
 */
package com.fennovel.app.entitys;

public class AutoSetting {
    public String bluetoothStatus;
    public String startupType;
    public String imei;
}
