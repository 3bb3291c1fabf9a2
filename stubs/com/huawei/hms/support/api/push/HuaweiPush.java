// Stand-in for the Huawei HMS push SDK (not served by any registry): only the members this app calls.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.util.UUID;

/** The push API: its name for HuaweiApiClient.Builder.addApi, and the token request. */
public class HuaweiPush {

    public static final String PUSH_API = "HuaweiPush.API";

    public static class HuaweiPushApi {

        /** With a connected client, broadcasts this app's token to its PushReceiver. */
        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            if (!client.isConnected()) {
                return new PendingResult<>(new TokenResult());
            }
            Context context = client.getContext();
            // The token here is a name-based UUID of the package name, so every call gives the
            // same value, unlike the real push service, which issues the token itself.
            String token = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString();
            context.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN)
                    .setPackage(context.getPackageName())
                    .putExtra(PushReceiver.EXTRA_TOKEN, token)
                    .putExtra("belongId", context.getPackageName()));
            return new PendingResult<>(new TokenResult());
        }
    }
}
