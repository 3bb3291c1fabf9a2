/*
 * Saves each cookie as one string entry in a private preferences file and rebuilds cookies from
 * those strings on load, parsing each value against the URL part of its key.
 */
package com.lanreto.frame.http.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in the SharedPreferences file "CookiePersistence". The key is the cookie's
 * identity, e.g. "https://example.com/path|name"; the value is the cookie in Set-Cookie form
 * (Cookie.toString()), read back with Cookie.parse against a URL built from its own domain and
 * path.
 */
public class SharedPrefsCookiePersistor implements CookiePersistor {

    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        this.sharedPreferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            // Each value is cast to String; decode returns null for a key without a usable URL
            // prefix or for a value that Cookie.parse rejects, and loadAll skips those entries
            // instead of failing.
            Cookie cookie = decode(entry.getKey(), (String) entry.getValue());
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.putString(key(cookie), cookie.toString());
        }
        // commit() writes synchronously and blocks the calling thread until the batch is stored.
        editor.commit();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(key(cookie));
        }
        editor.commit();
    }

    @Override
    public void clear() {
        sharedPreferences.edit().clear().commit();
    }

    private static String origin(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path();
    }

    private static String key(Cookie cookie) {
        return origin(cookie) + "|" + cookie.name();
    }

    /**
     * The key holds the URL the cookie was written for, everything before the first "|".
     */
    private static Cookie decode(String key, String setCookie) {
        int bar = key.indexOf('|');
        // The check bar > 0 rejects keys that have no bar or have one at the very start, because
        // there is then no URL to parse against.
        HttpUrl url = bar > 0 ? HttpUrl.parse(key.substring(0, bar)) : null;
        if (url == null || setCookie == null) {
            return null;
        }
        // Cookie.parse checks the value's domain against this URL and returns null if the domain
        // does not match or the value cannot be parsed.
        return Cookie.parse(url, setCookie);
    }
}
