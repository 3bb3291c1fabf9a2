/*
 * Device command strings grouped by model, each ending with '#'. ET25/EV25/ET200 and ET500 share
 * identical lock and unlock strings. TL310 commands instead wrap a hex payload after a "UART1TC,"
 * prefix.
 */
package com.fennovel.app.utils;

/**
 * Holds only compile-time string constants, which are inlined into callers, so changing one
 * requires recompiling the code that uses it.
 */
public class CmdUtils {
    /**
     * et25 ev25 et200 锁车
     */
    public static final String ET25_EV25_ET200_LOCK = "111#";
    /**
     * et25 ev25 et200 解锁
     */
    public static final String ET25_EV25_ET200_UN_LOCK = "000#";
    /**
     * et500 启动
     */
    public static final String ET500_START = "StarACC,ON#";
    /**
     * et500 查找
     */
    public static final String ET500_FIND = "Find#";
    /**
     * et500 锁车
     */
    public static final String ET500_LOCK = "111#";
    /**
     * et500 解锁
     */
    public static final String ET500_UN_LOCK = "000#";
    /**
     * et500 ling 指令
     */
    public static final String ET500_LING = "ling,0#";
    /**
     * tl310 锁车
     */
    public static final String TL310_LOCK = "UART1TC,c20100c3#";
    /**
     * tl310 解锁
     */
    public static final String TL310_UN_LOCK = "UART1TC,c20200c0#";
    /**
     * tl310 启动
     */
    public static final String TL310_START = "UART1TC,c20600c4#";
    /**
     * tl310 坐垫
     */
    public static final String TL310_SEAT = "UART1TC,c20500c7#";
    /**
     * tl310 查找
     */
    public static final String TL310_FIND = "UART1TC,c20800ca#";
}
