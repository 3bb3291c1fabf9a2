/*
 * Static helpers used across the app: network and string checks, unit conversions, locale and
 * time-zone queries, date formatting, device identity, and image files. The methods are
 * independent of each other. The only shared state is mLastClickTime, which isFastClick shares
 * among every caller; getIconPath keeps its output as a file in the app's files directory.
 */
package com.fennovel.app.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.BuildConfig;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.TimeUtils;
import com.fennovel.httpcrypt.utils.HttpCrypto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 公共方法
 */
public class Functions {

    /**
     * Time of the last click that isFastClick let through, shared by every screen.
     */
    private static long mLastClickTime = 0;

    /**
     * 网络状态: 0 无网络, 1 WIFI, 2 移动网络
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than WIFI, such as mobile or Ethernet, is reported as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static boolean isEmpty(String str) {
        // Text made only of whitespace counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 任意一个为空即返回true
     */
    public static boolean isEmptys(String... strs) {
        // With no arguments the loop is skipped and false is returned.
        for (String str : strs) {
            if (isEmpty(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEquals(String str1, String str2) {
        // A null first argument gives false, even when both arguments are null.
        return str1 != null && str1.equals(str2);
    }

    /**
     * 是否全是数字
     */
    public static boolean isDigit(String str) {
        // The + needs at least one digit, so "" gives false; signs and decimal points are
        // rejected.
        return str != null && str.matches("[0-9]+");
    }

    /**
     * 请求签名
     */
    public static String generateSign(Context context, Map<String, String> params) {
        return HttpCrypto.getInstance(context).signTopRequest2(params);
    }

    public static View findViewById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View findViewById(View view, int id) {
        return view.findViewById(id);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values: 10 dp at density 2.75 is 27.5, which
        // gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 28 px at density 2.75 is 10.18, which gives 10.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getSDK_INT() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 评分提示只对应用市场上架的主包开放
     */
    public static boolean isRateApp(String packageName) {
        // True only when the given package equals this build's application id.
        return BuildConfig.APPLICATION_ID.equals(packageName);
    }

    /**
     * 当前时区相对GMT的小时数, 如东八区为8
     */
    public static int getTimeZone() {
        // The raw offset leaves out daylight saving, and integer division drops half hours, so
        // UTC+5:30 gives 5.
        return TimeZone.getDefault().getRawOffset() / (3600 * 1000);
    }

    /**
     * 保存的语言, 如"zh"
     */
    public static String getLanguage(Context context) {
        return SharedPre.getInstance(context).getLanguage();
    }

    /**
     * 系统当前语言, 如"zh"、"en"
     */
    public static String language(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static boolean isEngLanguageLocation(Context context) {
        return "en".equalsIgnoreCase(language(context));
    }

    /**
     * 是否为体验账号
     */
    public static boolean isTasteAccount(Context context) {
        // The trial account name depends on the map type, and the comparison ignores case.
        String tasteAccount = Constant.MAP_TYPE.equals("google") ? "test123" : "taste";
        return SharedPre.getInstance(context).getAccount().equalsIgnoreCase(tasteAccount);
    }

    /**
     * 静止时长(毫秒)转为"x天"/"x小时"/"x分钟", 不足一分钟或为空时返回""
     */
    public static String getIdelTiem(String idelTiem) {
        if (idelTiem == null || idelTiem.isEmpty() || idelTiem.equals("null")) {
            return "";
        }
        // Text that is not a number makes parseLong throw NumberFormatException.
        long time = Long.parseLong(idelTiem);
        // Integer division truncates: 90000000 ms gives 1 day, and 7200000 ms gives 2 hours.
        if (time > 86400000) {
            return time / 86400000 + MainApplication.getS(R.string.command_day);
        } else if (86400000 > time && time > 3600000) {
            return time / 3600000 + MainApplication.getS(R.string.command_hour);
        } else if (3600000 > time && time > 60000) {
            return time / 60000 + MainApplication.getS(R.string.command_minute);
        } else {
            return "";
        }
    }

    /**
     * 防止重复点击, 1秒内的第二次点击返回true
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Only accepted clicks move the timestamp, so taps keep being rejected until a full second
        // has passed since the last accepted one.
        if (time - mLastClickTime < 1000) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }

    /**
     * "yyyyMMddHHmmss"转为毫秒
     */
    public static long strToMillis(String str) {
        try {
            // Text that does not parse returns 0, the same value as the epoch.
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(str).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String formatLongToStr(long time, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 毫秒转为"yyyy-MM-dd"
     */
    public static String longToDateFormat1(long time) {
        return formatLongToStr(time, "yyyy-MM-dd");
    }

    /**
     * 毫秒转为"yyyy-MM-dd HH:mm:ss"
     */
    public static String longToDateFormat2(long time) {
        return formatLongToStr(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 秒数转为"HH:mm:ss"
     */
    public static String secToTime1(int time) {
        return TimeUtils.secToTime(time);
    }

    /**
     * 手机的IMEI, 取不到时用ANDROID_ID
     */
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw without the phone-state permission; catching the exception
            // lets the fallback below still run.
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers both a thrown exception and a device that reports no IMEI.
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    public static void closeIMM(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 分享用的图标文件路径; 文件不存在时用应用图标生成
     */
    public static String getIconPath(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        // The icon is drawn and saved only once; later calls return the path of the existing file.
        if (!file.exists()) {
            Drawable drawable = context.getApplicationInfo().loadIcon(context.getPackageManager());
            // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below
            // 1, so each side is kept at 1 pixel or more.
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A drawable's default bounds are empty, so without this call nothing would be drawn
            // onto the canvas.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * 图片压缩为jpg保存到savePath
     */
    public static boolean compressImageToJpg(String srcPath, String savePath) {
        // A missing or undecodable file gives a null bitmap and returns false before any output
        // file is created.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(savePath);
            // Quality 80 on a 0-100 scale; the return value says whether compression succeeded.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // finally runs after compress has produced the return value, so the bitmap is freed on
            // every path.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
