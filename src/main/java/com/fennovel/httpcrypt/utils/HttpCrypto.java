/*
 * Signs request parameters through one lazily created instance: signTopRequest2 sorts a copy of
 * the map, builds the joined string and hands it to MD5Utils.encryption for the digest.
 */
package com.fennovel.httpcrypt.utils;

import android.content.Context;

import com.fennovel.md5.MD5Utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名。sign = lowercase hex MD5 (UTF-8) of the request parameters sorted by key and joined
 * as "k1=v1&k2=v2&...", leaving out the key "sign" itself and null values; the values are the
 * raw ones, before any URL escaping. No secret key is mixed in: a server checks a request by
 * running the same computation over the parameters it received.
 */
public class HttpCrypto {
    private static HttpCrypto instance;

    private HttpCrypto() {
    }

    /**
     * The context is not needed by the computation; one shared instance serves every caller.
     */
    public static synchronized HttpCrypto getInstance(Context context) {
        if (instance == null) {
            instance = new HttpCrypto();
        }
        return instance;
    }

    public String signTopRequest2(Map<String, String> params) {
        StringBuilder joined = new StringBuilder();
        // A TreeMap copy orders keys by String.compareTo, so uppercase keys come before lowercase
        // ones, and leaves the caller's map unchanged; a null key throws NullPointerException.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            // The separator goes before every pair after the first, so {b=2, a=1} joins to
            // "a=1&b=2".
            if (joined.length() > 0) {
                joined.append('&');
            }
            joined.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return MD5Utils.encryption(joined.toString());
    }
}
