/*
 * Implements OkHttp's cookie callbacks over two layers: the cache answers every request, and the
 * persistor mirrors only cookies that carry an expiry. All public methods lock the jar, so its own
 * calls never walk the cache while another call changes it.
 */
package com.lanreto.frame.http.persistentcookiejar;

import com.lanreto.frame.http.persistentcookiejar.cache.CookieCache;
import com.lanreto.frame.http.persistentcookiejar.persistence.CookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps every cookie in the cache for the requests, and writes the persistent ones (those with
 * an expiry) to the persistor so they survive a restart.
 */
public class PersistentCookieJar implements ClearableCookieJar {

    private final CookieCache cache;
    private final CookiePersistor persistor;

    public PersistentCookieJar(CookieCache cache, CookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        // Seeding here lets restored cookies go out on the first request.
        this.cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // All cookies go to the cache, where a cookie with the same identity replaces the held
        // one; that is how a server overwrites a cookie.
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistent.add(cookie);
            }
        }
        persistor.saveAll(persistent);
    }

    /**
     * Expired cookies met on the way are removed from both the cache and the storage.
     */
    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // The comparison is strictly less-than, so a cookie whose expiry equals now is still
            // sent.
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
                it.remove();
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        persistor.removeAll(expired);
        return valid;
    }

    @Override
    public synchronized void clearSession() {
        cache.clear();
        // Rebuilding from storage drops session cookies, which were never persisted, and keeps the
        // persistent ones.
        cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void clear() {
        cache.clear();
        persistor.clear();
    }
}
