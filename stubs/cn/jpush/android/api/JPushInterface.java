// Stand-in for the JPush client SDK (not served by any registry): only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.service.f;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Push client state (started or stopped, alias, tags) and the broadcast actions and extras a push
 * receiver reads. Tag and alias changes are recorded here and answered with code 0.
 */
public class JPushInterface {

    private static final String TAG = "JPushInterface";

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static boolean debugMode;
    private static boolean stopped;
    private static String alias = "";
    private static Set<String> tags = Collections.emptySet();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        // Unlike the real JPush SDK, init here only logs: it starts no push service and does not
        // register the device, so no registration broadcast follows.
        log("init " + context.getPackageName());
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
        log("push stopped");
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
        log("push resumed");
    }

    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    /** The stand-in posts no notification of its own, so there is none to clear. */
    public static void clearAllNotifications(Context context) {
    }

    /** An empty or null alias removes the alias. */
    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            alias = newAlias == null ? "" : newAlias;
        }
        // Unlike the real SDK, which sends the change to the push service and answers the callback
        // later, possibly with a non-zero code such as 6002 on timeout, this stub calls gotResult
        // at once with 0.
        answer(new a_2(alias, null, callback));
    }

    /** A null or empty set removes all tags. */
    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            tags = newTags == null ? Collections.<String>emptySet()
                    : Collections.unmodifiableSet(new LinkedHashSet<>(newTags));
        }
        answer(new a_2(null, tags, callback));
    }

    private static void answer(a_2 request) {
        long sequence = f.a().a(request);
        log("tag/alias request " + sequence + " alias=" + request.a + " tags=" + request.b);
        f.a().b(sequence);
        if (request.c != null) {
            request.c.gotResult(0, request.a, request.b);
        }
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
