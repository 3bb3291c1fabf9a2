package com.fennovel.app.entitys;

import java.util.List;

/**
 * 封装 OBD 报表下 底部的 界面的数据
 */

public class OBDBottomPannal {
    /**
     * The totals are integers except maxSpeed and totalFuelConsumption, which can be fractional.
     */
    public int totalMileage;//里程
    public int totalIdleTime;//怠速时间
    public int totalAvgSpeed;//平均速度
    public double maxSpeed;//最大速度
    public int totalAvgFuelConsumption;//油耗（每公里）
    public double totalFuelConsumption;//总油耗
    public int totalRapidDeceleration;//急减速
    public int totalRapidAcceleration;//急加速
    public int totalHeatingTime;//热车时间
    public List<OBDLatlng> rapidAccelList;//急加速
    public List<OBDLatlng> rapidDecelList;//急减速


}
