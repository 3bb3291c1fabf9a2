/*
 * Holds one device's state for list and map display as public string and flag fields, with getters
 * that turn some of them into display text. getSpeed builds a speed label from status and
 * speedType using app string resources, getCarOwnerNameCarPlateNumber picks the first non-empty
 * label, the time getters run TimeUtils.utc2Local and fall back to the raw value, and
 * getElectricity reads the private battery string as an int.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.utils.TimeUtils;

/**
 * desc：首页list数据和地图绑定聚合点实体类
 */

public class DeviceDetail {
    public String deviceName;//设备名称
    public String imei;
    public String speed = ""; // 速度
    public String gpsTime; //GPS 时间
    public String hbTime; // 心跳时间
    public String gpsNum; // 卫星数
    public String accFlag;//acc状态
    public String acc; // ACC 状态
    public String vehicleName; // 车辆名
    public String carOwnerNameCarPlateNumber; // 车主名/车牌号
    public String status; // 设备状态
    public String idelTiem;
    public String surplusTime;
    public String isSetTime = "";//是否设置到期时间
    public String tripFlag = "";//是否产生行程
    public boolean videoFlag; //视频状态
    public boolean photoFlag; //拍照状态
    public boolean cameraFlag;
    public String recordFlag; //录音状态
    public String consoleFlag; //判断是否有透传指令权限
    /**
     * With this default, getSpeed returns the common_no text for every status.
     */
    public String speedType = "3"; //0：速度值，1：正常， 2：较快 ， 3：无

    public boolean rvcFlag;
    public boolean rmonFlag;

    public String posType = "";  //定位方式，0：GPS更新，1：LBS(基站)
    public String activationFlag = "0";//插入卡的激活状态//0-已激活 1-未激活
    public String expireFlag = "0";//0正常，1过期
    public String electQuantity = "";//剩余电量
    private String electricity = "";//剩余电量
    public String powerStatus = ""; //主电源状态，0-关（当前断电） 1-开
    public String mcType = ""; //设备型号，0-01 1-05 2-20 3-16s 24-06

    public String getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(String powerStatus) {
        this.powerStatus = powerStatus;
    }
    public String isOBDflag="";//是否是OBD设备//1-是obd设备

    /**
     * Only status "2" can yield a numeric, normal or faster label; any other status gives "0km/h"
     * when speedType is "0" and the common_no text otherwise. status and speedType must be
     * non-null.
     */
    public String getSpeed() {
        String gpsSPeed = "";
        if (status.equalsIgnoreCase("2")) {  //运动
            if (!speedType.equals("0")) {
                // A speedType other than "0" to "3" matches no case and leaves the empty string.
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
                gpsSPeed = (!speed.isEmpty() && Double.parseDouble(speed) >= 0) ? speed + "km/h" : speedType.equals("0") ? "0km/h" : MainApplication.getS(R.string.common_no);
        } else if (status.equalsIgnoreCase("1")) {//停止
            gpsSPeed = speedType.equals("0") ? "0km/h" : MainApplication.getS(R.string.common_no);
        } else {//断电 离线
            gpsSPeed = speedType.equals("0") ? "0km/h" : MainApplication.getS(R.string.common_no);
        }
        return gpsSPeed;
    }

    /**
     * 車主名/車牌號
     * @return
     */
    public String getCarOwnerNameCarPlateNumber(){
        // Falls back to the IMEI, then deviceName, treating null and empty alike.
        if(!TextUtils.isEmpty(carOwnerNameCarPlateNumber)) {
            return carOwnerNameCarPlateNumber;
        }else if(!TextUtils.isEmpty(imei)){
            return imei;
        }else
            return deviceName;
    }

    public String getGpsTime() {
        // A null or empty conversion result shows the stored gpsTime unchanged.
        String time = TimeUtils.utc2Local(gpsTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        return TextUtils.isEmpty(time) ? gpsTime : time;
    }

    public String getHbTime() {
        String time  = TimeUtils.utc2Local(hbTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        return TextUtils.isEmpty(time) ? hbTime : time;
    }

    public Integer getElectricity(){
        int electricity = 0;
        try {
            // The default "" and any non-integer text throw NumberFormatException, giving 0.
            electricity =  Integer.valueOf(this.electricity);
        }catch (NumberFormatException e){
         return electricity;
        }
        return electricity;
    }

}
