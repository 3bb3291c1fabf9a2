/*
 * One point: imei, latitude and longitude as strings, and gpsTime.
 */
package com.fennovel.app.entitys;

public  class OBDLatlng {
    public String imei;
   public String lat;
   public String lng;
   public String gpsTime;
}
