/*
 * Holds a user's personal settings as public strings. id starts as "0" and every other field as an
 * empty string, so no field is null unless null is assigned to it.
 */
package com.fennovel.app.entitys;

/**
 * 个人配置实体
 */

public class Configure {

    public String id = "0";

    public String userId = "";

    /**
     * 语言设置
     */
    public String language = "";
    /**
     * 全天或定时
     */
    public String dayall = "";
    /**
     * 告警声音
     */
    public String sound = "";
    /**
     * 提示音
     */
    public String promptTone = "";
    /**
     * 消息设置
     */
    public String message = "";
    /**
     * 授权设置
     */
    public String isltAuto = "";
    /**
     * 震动
     */
    public String shock = "";

    public String timeZones = "";

    /**
     * 夜间模式的开始时间
     */

    public String startTime = "";
    /**
     * 夜间模式的结束时间
     */
    public String endTime = "";
}
