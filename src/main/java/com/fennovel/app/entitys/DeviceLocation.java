/*
 * Carries a device's last reported position and status as strings and converts them for map and
 * display use. Coordinates and direction are parsed on demand with 0 as the fallback, getMyLatLng
 * builds a point only when both coordinates are non-zero, getIdelTiem renders an idle time in
 * milliseconds as days, hours or minutes, and the time getters convert through TimeUtils with a
 * raw-value fallback.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.utils.TimeUtils;
import com.fennovel.map.MyLatLng;

import java.util.List;

//首页列表和 点击 marker 弹窗信息  是同一个接口
public class DeviceLocation {
    public String imei;
    public String lat;
    public String lng;
    public String direction = "0";
    public String gpsSpeed = "";
    public String status = "";
    public String accFlag = "";
    public String acc;
    public String gpsNum = "0";
    public String addres;
    public String idelTiem;
    public String time;
    public String icon;//设备对应的图标
    public String plateNum;//车牌号
    public String posType = "";  //定位方式，0：GPS更新，1：LBS(基站)
    public String locDesc = "";  //设备位置描述
    public String lastTime;  //设备更新时间
    public String speedType = "3"; //0：速度值，1：正常， 2：较快 ， 3：无

    public List<Track> gpsPoint;

    public String getIdelTiem() {
        // Null, empty and the literal "null" give an empty label; other text must parse as a long
        // or parseLong throws.
        if (idelTiem == null || idelTiem.isEmpty() || idelTiem.equals("null")) {
            return "";//表示正常
        } else {
            //根据毫秒算出相差几天/时/分
            long time = Long.parseLong(idelTiem);
            // Integer division keeps whole units: 90000000 ms gives 1 day and 7200000 ms gives 2
            // hours. Exactly 86400000, 3600000 or 60000, and anything up to 60000, match no branch
            // and give an empty label.
            if (time > 86400000) {
                return time / 86400000 + MainApplication.getS(R.string.command_day);
            } else if (86400000 > time && time > 3600000) {
                return time / 3600000 + MainApplication.getS(R.string.command_hour);
            } else if (3600000 > time && time > 60000) {
                return time / 60000 + MainApplication.getS(R.string.command_minute);
            } else {
                return "";
            }
        }
    }

    public double latitudeAsDouble() {
        double dlat = 0;
        try {
            // Null or unparsable lat yields 0, which getMyLatLng treats as no position.
            dlat = Double.parseDouble(lat);
        } catch (Exception e) {
        }
        return dlat;
    }

    public double longitudeAsDouble() {
        double dlng = 0;
        try {
            dlng = Double.parseDouble(lng);
        } catch (Exception e) {
        }
        return dlng;
    }

    /**
     * Returns null when either coordinate is 0, so callers must check before placing a point.
     */
    public MyLatLng getMyLatLng() {
        if (longitudeAsDouble() != 0 && latitudeAsDouble() != 0)
            return new MyLatLng(latitudeAsDouble(), longitudeAsDouble());
        else
            return null;
    }


    /**
     * Same status and speedType rules as DeviceDetail.getSpeed, reading gpsSpeed; status "2",
     * speedType "0", gpsSpeed "35" gives "35km/h".
     */
    public String getSpeed() {
        String gpsSPeed = "";
        if (status.equalsIgnoreCase("2")) {  //运动
            if (!speedType.equals("0")) {
                switch (speedType) {
                    case "1":
                        gpsSPeed = MainApplication.getS(R.string.common_normal);
                        break;
                    case "2":
                        gpsSPeed = MainApplication.getS(R.string.common_faster);
                        break;
                    case "3":
                        gpsSPeed = MainApplication.getS(R.string.common_no);
                        break;
                }
            } else
                gpsSPeed = (!gpsSpeed.isEmpty() && Double.parseDouble(gpsSpeed) >= 0) ? (gpsSpeed + "km/h") : "0km/h";
        } else if (status.equalsIgnoreCase("1")) {//停止
            gpsSPeed = speedType.equals("0") ? "0km/h" : MainApplication.getS(R.string.common_no);
        } else {//断电 离线
            gpsSPeed = speedType.equals("0") ? "0km/h" : MainApplication.getS(R.string.common_no);
        }
        return gpsSPeed;
    }

    public int getDirection() {
        int dir = 0;
        try {
            // Null or non-integer text such as "12.5" falls back to 0.
            dir = Integer.valueOf(direction);
        } catch (Exception e) {
        }
        return dir;
    }

    public String getLastTime() {
        String time = TimeUtils.utc2Local(lastTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        return TextUtils.isEmpty(time) ? lastTime : time;
    }

    public String getTime() {
        String time = TimeUtils.utc2Local(this.time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        return TextUtils.isEmpty(time) ? this.time : time;
    }
}
