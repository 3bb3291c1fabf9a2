package com.fennovel.app.entitys;

import java.io.Serializable;

public class OrganizeDetail implements Serializable {
        public String id;//设备id（保存后 用于列表点击进入）
        public String deviceName;//设备名称（展示）列表显示
        public String imei;//设备imei
        public String vehicleIcon;//设备所归属车辆绑定图标
        /** 运动静止状态 */
        public String status = "NORMAL";
        /** 设备开关机状态 */
        public String shutDownStatus = "NORMAL";
        public String userId;//用户id（保存后 用于列表点击进入）
        /**1 表示 是长期记录仪  0 或者 空 时间还是grid自己算的   2 转为读取表格  5分钟*/
        public String longTimeRecordFlag;

        public String mcType;//obd自己增加的值
        public String appFlag; //obd 的状态
}
