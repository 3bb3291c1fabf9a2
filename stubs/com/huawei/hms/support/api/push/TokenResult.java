// Stand-in for the Huawei HMS push SDK (not served by any registry): only the members this app calls.
package com.huawei.hms.support.api.push;

/** Answer to a token request; the token itself reaches the app's PushReceiver.onToken. */
public class TokenResult {

    TokenResult() {
    }
}
