/*
 * Keeps OkHttp cookies in a map keyed by request host and copies every change to
 * SharedPreferences, so cookies outlive the process. The constructor rebuilds the map from the
 * stored host lists and encoded cookies. add updates one cookie in the map and in storage
 * together. get reads only the map. Every stored cookie passes through encodeCookie and
 * decodeCookie, which are exact inverses over the same Base64 flag.
 */
package com.fennovel.app.protocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies per host, kept in memory and in the SharedPreferences file "CookiePrefsFile": the key
 * of a host holds the names of its cookies joined by ",", and "cookie_" + name holds the cookie
 * serialized through SerializableOkHttpCookies in Base64. Expired cookies are dropped.
 */
public class PersistentCookieStore {

    private static final String LOG_TAG = "PersistentCookieStore";
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private static final String COOKIE_NAME_PREFIX = "cookie_";

    /**
     * Maps host to (name@domain to cookie). Only the synchronized methods touch it, apart from the
     * constructor, which fills it before the object is handed out.
     */
    private final Map<String, HashMap<String, Cookie>> cookies = new HashMap<String, HashMap<String, Cookie>>();
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            // Any key without the prefix is read as a host list. A prefixed key holds a single
            // cookie and is reached only through its host's list. A value that is not a String
            // cannot be a list, so it is skipped.
            if (entry.getKey().startsWith(COOKIE_NAME_PREFIX) || !(entry.getValue() instanceof String)) {
                continue;
            }
            HashMap<String, Cookie> hostCookies = new HashMap<String, Cookie>();
            for (String name : TextUtils.split((String) entry.getValue(), ",")) {
                String encoded = cookiePrefs.getString(COOKIE_NAME_PREFIX + name, null);
                Cookie cookie = encoded == null ? null : decodeCookie(encoded);
                if (cookie != null) {
                    hostCookies.put(name, cookie);
                }
            }
            cookies.put(entry.getKey(), hostCookies);
        }
    }

    public synchronized void add(HttpUrl url, Cookie cookie) {
        String name = cookie.name() + "@" + cookie.domain();
        HashMap<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new HashMap<String, Cookie>();
            cookies.put(url.host(), hostCookies);
        }
        SharedPreferences.Editor editor = cookiePrefs.edit();
        // An already-expired Set-Cookie is how a server deletes a cookie, so it is removed from
        // both the map and the file rather than stored.
        if (isExpired(cookie)) {
            hostCookies.remove(name);
            editor.remove(COOKIE_NAME_PREFIX + name);
        } else {
            hostCookies.put(name, cookie);
            editor.putString(COOKIE_NAME_PREFIX + name, encodeCookie(new SerializableOkHttpCookies(cookie)));
        }
        // The host list is rewritten after every change, removals included, so it always names
        // exactly the cookies in that host's map.
        editor.putString(url.host(), TextUtils.join(",", hostCookies.keySet()));
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so add never waits on disk.
        editor.apply();
    }

    /**
     * Returns a new list, which is empty for an unknown host. Cookies that expired after being
     * added are left out of the list but stay in the map and the file until add replaces them.
     */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> list = new ArrayList<Cookie>();
        HashMap<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies != null) {
            for (Cookie cookie : hostCookies.values()) {
                if (!isExpired(cookie)) {
                    list.add(cookie);
                }
            }
        }
        return list;
    }

    private static boolean isExpired(Cookie cookie) {
        // Compares in epoch milliseconds. A cookie expiring exactly now still counts as live.
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    /**
     * Returns null when serialization fails, after logging the error.
     */
    private static String encodeCookie(SerializableOkHttpCookies cookie) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
            outputStream.close();
        } catch (IOException e) {
            Log.d(LOG_TAG, "IOException in encodeCookie", e);
            return null;
        }
        // NO_WRAP keeps the text on one line and matches the flag decodeCookie uses.
        return Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Returns null instead of throwing on unreadable bytes, an unknown class or malformed Base64,
     * so the constructor just drops that cookie.
     */
    private static Cookie decodeCookie(String cookieString) {
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(cookieString, Base64.NO_WRAP)));
            return ((SerializableOkHttpCookies) objectInputStream.readObject()).getCookies();
        } catch (IOException e) {
            Log.d(LOG_TAG, "IOException in decodeCookie", e);
        } catch (ClassNotFoundException e) {
            Log.d(LOG_TAG, "ClassNotFoundException in decodeCookie", e);
        } catch (IllegalArgumentException e) {
            Log.d(LOG_TAG, "bad Base64 in decodeCookie", e);
        }
        return null;
    }
}
