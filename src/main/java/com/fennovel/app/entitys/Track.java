/*
 * Holds one track point with raw coordinates, times and speed data, and derives display values
 * from them. myLatLng builds a MyLatLng, getSpeed builds a localized speed label, and the time
 * getters pass times through TimeUtils.utc2Local, falling back to the raw string.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.utils.TimeUtils;
import com.fennovel.map.MyLatLng;

public class Track {

    public String durSecond;
    public int enabledFlag;
    public String endTime;
    public double lat;
    public double lng;
    public String startTime;
    public int direction;
    /**
     * -1 marks a missing GPS speed; getSpeed shows the common_no string for any negative value.
     */
    public double gpsSpeed = -1;
    public String gpsTime = "";
    public String posType = "";
    /**
     * Defaults to "0", which getSpeed treats as the GPS case.
     */
    public String speedType = "0";
    public String addr = "";

    public MyLatLng myLatLng() {
        // A coordinate of exactly 0 in either field counts as missing, so a point on the equator
        // or the prime meridian also yields null.
        if (lat != 0 && lng != 0)
            return new MyLatLng(lat, lng);
        return null;
    }

    public String getSpeed() {
        String speed = "";
        if (this.speedType.equals("0")) {//gps的时候，有数值就用数值
            if (gpsSpeed < 0)
                speed = MainApplication.getS(R.string.common_no);
            else
                speed = String.format(MainApplication.getS(R.string.item_distance_text), gpsSpeed);
        } else
            switch (this.speedType) {
                // Codes 1 to 3 pick fixed labels; any other code leaves the empty string.
                case "1":
                    speed = MainApplication.getS(R.string.common_normal);
                    break;
                case "2":
                    speed = MainApplication.getS(R.string.common_faster);
                    break;
                case "3":
                    speed = MainApplication.getS(R.string.common_no);
                    break;
            }
        return speed;
    }


    public String getGpsTime() {
        String format = "yyyy-MM-dd HH:mm:ss";
        String s = TimeUtils.utc2Local(gpsTime, format, format);
        // Here and in the two getters below, a null or empty conversion result falls back to the
        // stored string.
        if (TextUtils.isEmpty(s))
            return gpsTime;
        return s;
    }

    public String getStartTime() {
        String format = "yyyy-MM-dd HH:mm:ss";
        String s = TimeUtils.utc2Local(startTime, format, format);
        if (TextUtils.isEmpty(s))
            return startTime;
        return s;
    }

    public String getEndTime() {
        String format = "yyyy-MM-dd HH:mm:ss";
        String s = TimeUtils.utc2Local(endTime, format, format);
        if (TextUtils.isEmpty(s))
            return endTime;
        return s;
    }
}
