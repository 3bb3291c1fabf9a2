/*
 * Carries one alarm record as public fields, with two derived views for display: a car label, and
 * a push time converted from UTC to local.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.utils.TimeUtils;

import java.io.Serializable;

public class AlarmInfo implements Serializable {
    public String account;
    public String addr;
    public String alarmType;
    public String carName;
    public String carNo;// 车牌号
    public String devName;// 设备昵称
    public String mcType;
    public String id;
    public boolean isSelect;
    public String pushTime;
    public String status;
    public String statusName = "";// 告警状态
    public String typeName;// 告警类型
    public String lat, lng;
    public String imei = "";

    /**
     * 车名与车牌号，以 - 连接
     */
    public String getCarOwner(){
        String carOwner = "";
        if(!TextUtils.isEmpty(carName)){
            carOwner = carName;
        }
        if(!TextUtils.isEmpty(carNo)){
            carOwner  = carOwner+"-"+carNo;
        }
        return carOwner;
    }

    public String getPushTime(){
        // When the conversion returns an empty result, the raw pushTime string is shown instead.
        String temp =  TimeUtils.utc2Local(pushTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        if(TextUtils.isEmpty(temp)){
            temp = pushTime;
        }
        return temp;
    }
}
