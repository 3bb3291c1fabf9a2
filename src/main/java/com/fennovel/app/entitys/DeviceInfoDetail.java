package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.utils.TimeUtils;

//首页列表和 点击 marker 弹窗信息  是同一个接口
public class DeviceInfoDetail {
    public String deviceName; //设备名
    public String vehicleName = ""; //车辆名
    public String address = ""; // 设备地址
    public String icon = ""; // 列表左侧图标
    public String allIcon = ""; // 地址弹窗左侧图标
    public String status = ""; // 设备状态
    public String speed = ""; // 速度
    public String expiration = "";  //到期时间
    public String plateNum = "";//车牌号
    public String imei = "";//imei
    public String sim = ""; //sim卡号
    public String driverName ; //车主名称
    public String driverPhone = ""; //车主电话
    public String vehicleNumber ;//设备所在车辆IMEI   imei
    public String electQuantity;//剩余电量
    public String simStatus = ""; //sim卡激活状态
    public String locDesc = ""; //设备位置描述
    public String speedType = "3"; //0：速度值，1：正常， 2：较快 ， 3：无
    public String activationFlag = "0";//插入卡的激活状态//0-已激活 1-未激活
    public String expireFlag = "0";//0正常，1过期
    public String mcType = ""; //设备型号，0-01 1-05 2-20 3-16s 24-06
    public String iccid = ""; //设备ICCID
    public String powerStatus = ""; //主电源状态，0-关（当前断电） 1-开
    public String vehicleTypeName = ""; //车辆类型
    public double totalKm; //本车行驶总公里数
    public double lat; //纬度值
    public double lng; //经度值
    public String locationTime; //定位时间(最后一次定位时间)GPS
    public String hbTime; //最后一次心跳时间
    public String surplusTime; //剩余时间
    public String accStatus; //ACC状态
    public String accFlag; //ACC状态
    public String gpsTime = ""; //GPS时间
    public String vehicleColor = ""; //车辆颜色

    public String getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(String powerStatus) {
        this.powerStatus = powerStatus;
    }

    /**
     * Each time getter returns the converted local time, or the unconverted field when conversion
     * yields nothing.
     */
    public String getGpsTime() {
        String time = TimeUtils.utc2Local(gpsTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        return TextUtils.isEmpty(time) ? gpsTime : time;
    }

    public String getHbTime() {
        String time  = TimeUtils.utc2Local(hbTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        return TextUtils.isEmpty(time) ? hbTime : time;
    }

    /**
     * Same fallback as the other time getters, applied to the expiry date.
     */
    public String getExpirationTime() {
        String time  = TimeUtils.utc2Local(expiration, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        return TextUtils.isEmpty(time) ? expiration : time;
    }
}
