/*
 * App-wide constants. They cover EventBus flag builders for API results, storage paths, the ET500
 * model test, and parallel arrays of icons and names for the device menu and the share sheet.
 * Arrays at the same index describe the same item, so adding an entry means adding it to each
 * matching array at the same position.
 */
package com.fennovel.app.common;

import android.os.Environment;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;

/**
 * 全局常量
 */
public class C {

    /**
     * 网络请求结果的EventBus标记
     */
    public static final class message {
        public static final String API_SUCCESS = "com.fennovel.app.service.AssistProcessService.API_SUCCESS";
        public static final String API_FAILURE = "com.fennovel.app.service.AssistProcessService.API_FAILURE";

        /**
         * The flag is the API name, an underscore, then the constant: "reg_login" gives
         * "reg_login_com.fennovel.app.service.AssistProcessService.API_SUCCESS".
         */
        public static String getSuccessFlag(String prefix) {
            return prefix + "_" + API_SUCCESS;
        }

        public static String getFailureFlag(String prefix) {
            // Same scheme with API_FAILURE: "reg_login", an underscore, then that constant.
            return prefix + "_" + API_FAILURE;
        }
    }

    // 以下路径拼接在外部存储根目录之后
    public static final String ADS_PATH = "/fennovel/ads/";
    public static final String FILE_PATH = "/fennovel_record/"; // one level: the recordings screen makes it with mkdir
    public static final String CACHE_PATH = "/fennovel/cache";
    // 媒体文件(照片、视频)保存目录, 绝对路径
    public static final String MEDIA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/fennovel/media/";

    /**
     * 是否为ET500型号
     */
    public static boolean isET500(String mcType) {
        // A prefix test that ignores case: "et500-4G" matches, while "XET500" and null do not.
        return mcType != null && mcType.toUpperCase().startsWith("ET500");
    }

    /**
     * 设备页菜单图标, 顺序: 指令、导航、围栏、报警、详情、录音、控制、分享、车况、远程监控
     */
    public static final int[] MenuIcon = {
            R.drawable.menu_command,
            R.drawable.menu_navigation,
            R.drawable.menu_fence,
            R.drawable.menu_alarm,
            R.drawable.menu_info,
            R.drawable.menu_record,
            R.drawable.menu_control,
            R.drawable.menu_share,
            R.drawable.menu_condition,
            R.drawable.menu_remote_control};

    /**
     * 设备页菜单名称, 与MenuIcon一一对应
     */
    public static final String[] MenuName = {
            LanguageUtil.getInstance().getString("common_commond"),
            LanguageUtil.getInstance().getString("common_navagation"),
            LanguageUtil.getInstance().getString("common_fence"),
            LanguageUtil.getInstance().getString("common_alarm"),
            LanguageUtil.getInstance().getString("common_info"),
            LanguageUtil.getInstance().getString("common_redio"),
            LanguageUtil.getInstance().getString("common_controller"),
            LanguageUtil.getInstance().getString("common_share"),
            LanguageUtil.getInstance().getString("common_vehicle_condition"),
            LanguageUtil.getInstance().getString("home_menu_remote_control")};

    /**
     * 分享平台图标, 与getSharePlatform()一一对应
     */
    public static final int[] image = {
            R.drawable.share_wechat,
            R.drawable.share_friend,
            R.drawable.share_qq,
            R.drawable.share_qzone,
            R.drawable.share_weibo,
            R.drawable.share_copy};

    /**
     * 分享平台名称; ShareHelper按这些文字区分平台
     */
    public static String[] getSharePlatform() {
        // Built from resources on every call, so the names follow the current app language;
        // MenuName, by contrast, is read through LanguageUtil only once, when C is loaded.
        MainApplication app = MainApplication.getInstance();
        // The order must match image: index 2 is the literal "QQ", paired with share_qq.
        return new String[]{
                app.getString(R.string.wechat),
                app.getString(R.string.friend),
                "QQ",
                app.getString(R.string.qzone),
                app.getString(R.string.weibo),
                app.getString(R.string.copy)};
    }
}
