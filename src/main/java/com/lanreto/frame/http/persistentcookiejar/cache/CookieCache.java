/*
 * In-memory cookie set that PersistentCookieJar fills, empties and walks, deleting expired cookies
 * through the iterator.
 */
package com.lanreto.frame.http.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * The cookies held in memory; its iterator supports remove().
 */
public interface CookieCache extends Iterable<Cookie> {

    /**
     * Adds the cookies; one that has the same identity as a held cookie replaces it.
     */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
