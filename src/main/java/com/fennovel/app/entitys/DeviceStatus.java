package com.fennovel.app.entitys;

public class DeviceStatus {
  public   String vehicleDeviceStatus; //设备的状态 0：正常使用(激活已安装) 1：未安装(激活未安装) 2: 未激活(默认状态、绑定设备) 3: 待回收(待回收) 4：仓库(还未分配给其他人的状态)
  /**
   * The status codes here differ from the ones getSpeed in the other entities checks, which are
   * "1" and "2".
   */
  public   String status; // 设备状态 0：未激活 1：离线 2：运动 3:静止(ACC 关时长超过 48 小时) 4:停放(ACC 关时长在 2 分钟和 48 小时之间) 5: 静止(ACC 关时长少于 2 分钟)
  public   String imei;
}
