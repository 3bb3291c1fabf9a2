// Stand-in for the JPush client SDK (not served by any registry): only the members this app calls.
package cn.jpush.android.d;

import android.util.Log;

/** The SDK's logger: a is debug, g is warning, h is error. */
public class f {

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void g(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void h(String tag, String msg) {
        Log.e(tag, msg);
    }
}
