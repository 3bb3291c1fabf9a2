// Stand-in for the Xiaomi MiPush SDK (not served by any registry): only the members this app calls.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Receives the push client's broadcasts (action ACTION) and hands them to the handler methods:
 * a command answer (extra EXTRA_COMMAND) goes to onCommandResult, and for register also to
 * onReceiveRegisterResult; a message (extras content, topic, alias, title, description, a Bundle
 * of extras under "extra", and message_type 0 pass-through, 1 arrived, 2 clicked) goes to the
 * matching message handler.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "command";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage answer = (MiPushCommandMessage) command;
            if (MiPushClient.COMMAND_REGISTER.equals(answer.getCommand())) {
                onReceiveRegisterResult(context, answer);
            }
            onCommandResult(context, answer);
            return;
        }
        HashMap<String, String> extra = new HashMap<>();
        Bundle extras = intent.getBundleExtra("extra");
        if (extras != null) {
            for (String key : extras.keySet()) {
                extra.put(key, extras.getString(key));
            }
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"),
                intent.getStringExtra("topic"), intent.getStringExtra("alias"),
                intent.getStringExtra("title"), intent.getStringExtra("description"), extra);
        switch (intent.getIntExtra("message_type", 0)) {
            case 1:
                onNotificationMessageArrived(context, message);
                break;
            case 2:
                onNotificationMessageClicked(context, message);
                break;
            default:
                onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
