// Stand-in for the Xiaomi MiPush SDK (not served by any registry): only the members this app calls.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Push client state (registration, aliases, topics). Each command is recorded and answered with
 * result 0 by a broadcast to the app's PushMessageReceiver.
 */
public class MiPushClient {

    static final String COMMAND_REGISTER = "register";

    private static String sRegId;
    private static final Set<String> sAliases = new LinkedHashSet<>();
    private static final Set<String> sTopics = new LinkedHashSet<>();

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        if (sRegId == null) {
            // The regId is made locally from appId, appKey and package name, whereas MiPush gets
            // it from its push server.
            sRegId = UUID.nameUUIDFromBytes((appId + ":" + appKey + ":" + context.getPackageName()).getBytes()).toString();
        }
        answer(context, COMMAND_REGISTER, sRegId);
    }

    public static synchronized void setAlias(Context context, String alias, String category) {
        sAliases.add(alias);
        answer(context, "set-alias", alias);
    }

    public static synchronized void unsetAlias(Context context, String alias, String category) {
        sAliases.remove(alias);
        answer(context, "unset-alias", alias);
    }

    public static synchronized void subscribe(Context context, String topic, String category) {
        sTopics.add(topic);
        answer(context, "subscribe-topic", topic);
    }

    public static synchronized void unsubscribe(Context context, String topic, String category) {
        sTopics.remove(topic);
        answer(context, "unsubscibe-topic", topic);
    }

    /** The stand-in posts no notifications of its own; this clears the app's notifications. */
    public static void clearNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    private static void answer(Context context, String command, String argument) {
        Logger.log(command + " " + argument);
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND,
                new MiPushCommandMessage(command, Arrays.asList(argument), 0, null));
        // The answer is broadcast at once, while MiPush sends it only after the server responds.
        context.sendBroadcast(intent);
    }
}
