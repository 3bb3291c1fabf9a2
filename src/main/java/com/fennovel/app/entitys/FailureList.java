/*
 * Holds five public strings describing one entry of FailureListData's list.
 */
package com.fennovel.app.entitys;

public class FailureList {
    public String addr;
    public String proType;
    public String gpsTime;
    public String code;
    public String describe;
}
