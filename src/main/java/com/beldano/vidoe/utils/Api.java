/*
 * Builds the signed GET address for a device video command. getUrl stamps the current time and
 * signs it together with the key, device id and command. It URL-encodes the three text parameters;
 * timestamp and sign go in unencoded because they hold only digits and hex.
 */
package com.beldano.vidoe.utils;

import com.fennovel.app.utils.Constant;
import com.fennovel.md5.MD5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 视频中转指令地址。
 * GET {Constant.API_HOST}video/command?appKey=..&uuid=..&cmd=..&timestamp=..&sign=..
 * timestamp is the current time in milliseconds; sign is the lowercase hex MD5 (UTF-8) of
 * secret + appKey + uuid + cmd + timestamp + secret, so the secret itself is never sent.
 * The reply is JSON with an integer "code" (255 = the device took the command); "start" also
 * returns data.pullURL and data.token.
 */
public class Api {

    private Api() {
    }

    /**
     * @param appKey 应用 key
     * @param secret 应用密钥，只参与签名
     * @param uuid   设备标识（IMEI）
     * @param cmd    指令：start、stop、openvideo、closevideo、switchcamera、heartbeat,毫秒
     */
    public static String getUrl(String appKey, String secret, String uuid, String cmd) {
        // One timestamp string feeds both the signature and the query, so the receiver can
        // recompute the sign from exactly the values it gets.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = MD5Utils.encryption(secret + appKey + uuid + cmd + timestamp + secret);
        return Constant.API_HOST + "video/command"
                + "?appKey=" + encode(appKey)
                + "&uuid=" + encode(uuid)
                + "&cmd=" + encode(cmd)
                + "&timestamp=" + timestamp
                + "&sign=" + sign;
    }

    private static String encode(String value) {
        try {
            // Every Java platform must support UTF-8, so the catch below only turns a checked
            // exception into an unchecked one.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
