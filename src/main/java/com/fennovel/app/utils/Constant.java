/*
 * Holds app-wide configuration strings: service hosts with test counterparts, download paths, app
 * identity codes and keys. API_HOST, UPDATE_PATH and IMG_HOST read a JVM system property first and
 * fall back to the built-in default, so they are fixed when the class initializes. The other
 * non-final statics can be reassigned at runtime, while final ones are compile-time constants
 * inlined into their users.
 */
package com.fennovel.app.utils;

/** 
* @ClassName: Constant 
* @Description: 常量类
 */
public class Constant {
    //真正上线时,此处设置修改为线上的服务器地址
    public static String API_HOST = System.getProperty("api.host", "http://203.0.113.10:9991/");
    /**
     * Unlike API_HOST, this is not read from a system property; using it instead of API_HOST is
     * left to the code that reads these fields.
     */
    public static String TEST_HOST = "http://172.17.1.212:9993/";
    public static String MEATHD_NAME = "trackDevice";
    //更新地址
    public static String UPDATE_PATH = System.getProperty("update.path", "http://down.vendor-cloud.example/");
    /**
     * Final, so unlike UPDATE_PATH it cannot be overridden by property or assignment.
     */
    public static final String UPDATE_PATH_TEST = "http://downloadsat.vendor-cloud.example/";
    //语言文件
    public static final String LANGUAGE_PATH = "http://down.vendor-cloud.example/";
    public static final String LANGUAGE_PATH_TEST = "http://download.vendor-cloud.example/";
    public static final String WEIXIN_PAY_APPID = "YOUR_WEIXIN_PAY_APPID";
    /**
     * 广告 app名称（广告系统后台）
     */
    public static final String AD_APPNAME = "tuqiang";
    /**
     * 应用名称
     */
    public static final String APP_NAME = "tuqiang";
    //用于不同UI版本间差异控制
    public static final String APP_TYPE = "1";
    /**
     * 版本号
     */
    public static final String VER = "1";//注意兼容
    public static final String APP_TYPE_YUNCHE = "YUNCHE";
    public static final String EDITION_TYPE = "2";

    //图片下载路径
    public static String IMG_HOST = System.getProperty("img.host", "http://statics.tracker-app.example/");
    public static String IMG_HOST_TEST = "http://images-test.storage.example/";
    public static String ICON_HOST = "http://icons.storage.example/";

    //商品列表
    public static String GOODS_LIST_PATH = "https://shop.vendor-cloud.example";
    public static String SHARE_API_HOST = "http://fk.fleet-share.example/";
    //测试
    public static String SHARE_TEST_HOST = "http://fkcsat.vendor-cloud.example/";
    //轨迹正式地址
    public static String SHARE_TRACK_URL = "http://share.tracker-app.example";

    /**
     * Non-final, so the map choice can be changed at runtime by assigning a new value.
     */
    public static String MAP_TYPE = "baidu";
    public static final String SYSTEM_NOTICE_TEST = "http://172.16.0.116:8691/download/notice?action=GET";
    public static final String SYSTEM_NOTICE_RLEASE = "http://203.0.113.20:9080/download/notice?action=GET";
    //协议网址
    public static final String AGREEMENT_PATH = "http://app.tracker-app.example/api/share?ver=2&method=traceAgreement";
    //语音合成appid
    public static final String BAI_DU_TTS_APP_ID = "YOUR_BAIDU_TTS_APP_ID";
}
