/*
 * Backs the cache with an insertion-ordered map keyed by identity().
 */
package com.lanreto.frame.http.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

/**
 * Holds at most one cookie per identity (name, domain, path, secure, host-only), as a server
 * overwrites a cookie by sending it again with the same identity; the newest one wins.
 */
public class SetCookieCache implements CookieCache {

    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    @Override
    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            // Putting an existing key keeps the entry's first position in iteration order and
            // swaps in the newer cookie.
            cookies.put(identity(cookie), cookie);
        }
    }

    @Override
    public void clear() {
        cookies.clear();
    }

    @Override
    public Iterator<Cookie> iterator() {
        // The remove() of the values-view iterator deletes the map entry; PersistentCookieJar uses
        // this to drop expired cookies.
        return cookies.values().iterator();
    }

    static String identity(Cookie cookie) {
        // Two cookies that differ only in the secure flag get distinct keys, so both are held.
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path() + "|" + cookie.secure() + "|" + cookie.hostOnly();
    }
}
