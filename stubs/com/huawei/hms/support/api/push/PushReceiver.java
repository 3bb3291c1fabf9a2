// Stand-in for the Huawei HMS push SDK (not served by any registry): only the members this app calls.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the push service's broadcasts and hands them to the handler methods by action: a token
 * (ACTION_TOKEN, extra EXTRA_TOKEN), a message (ACTION_MESSAGE, byte[] extra EXTRA_MESSAGE), a
 * notification event (ACTION_EVENT, extra EXTRA_EVENT naming an Event) or the connection state
 * (ACTION_STATE, boolean extra EXTRA_STATE). The intent's extras are passed along.
 */
public abstract class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    static final String ACTION_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    static final String ACTION_EVENT = "com.huawei.android.push.intent.CLICK";
    static final String ACTION_STATE = "com.huawei.intent.action.PUSH_STATE";
    static final String EXTRA_TOKEN = "device_token";
    static final String EXTRA_MESSAGE = "msg_data";
    static final String EXTRA_EVENT = "event_type";
    static final String EXTRA_STATE = "push_state";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String action = intent.getAction();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
        } else if (ACTION_MESSAGE.equals(action)) {
            byte[] msg = intent.getByteArrayExtra(EXTRA_MESSAGE);
            onPushMsg(context, msg != null ? msg : new byte[0], extras);
        } else if (ACTION_EVENT.equals(action)) {
            onEvent(context, Event.valueOf(intent.getStringExtra(EXTRA_EVENT)), extras);
        } else if (ACTION_STATE.equals(action)) {
            onPushState(context, intent.getBooleanExtra(EXTRA_STATE, false));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
