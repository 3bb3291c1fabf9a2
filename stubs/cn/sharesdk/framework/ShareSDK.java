// Stand-in for the ShareSDK library (not served by any registry): only the members this app calls.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/** Starts and stops the share SDK and hands out its platforms by name. */
public class ShareSDK {

    private static final HashMap<String, Platform> sPlatforms = new HashMap<>();

    public static synchronized void initSDK(Context context) {
        if (!sPlatforms.isEmpty()) {
            return;
        }
        // Only these five platforms exist in this stub, so any other platform name gives null from
        // getPlatform.
        for (Platform platform : new Platform[]{new Wechat(), new WechatMoments(), new QQ(), new QZone(), new SinaWeibo()}) {
            sPlatforms.put(platform.getName(), platform);
        }
    }

    public static synchronized void stopSDK(Context context) {
        sPlatforms.clear();
    }

    /** Null when the SDK is not started or the name is unknown. */
    public static synchronized Platform getPlatform(String name) {
        return sPlatforms.get(name);
    }

    static synchronized boolean isRunning() {
        return !sPlatforms.isEmpty();
    }
}
