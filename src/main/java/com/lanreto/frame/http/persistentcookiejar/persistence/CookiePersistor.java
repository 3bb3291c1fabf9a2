/*
 * Storage contract behind PersistentCookieJar: loadAll seeds its cache at construction and on
 * clearSession, saveAll and removeAll mirror changes, and clear wipes everything.
 */
package com.lanreto.frame.http.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Stores cookies across restarts.
 */
public interface CookiePersistor {

    List<Cookie> loadAll();

    /**
     * Stores the cookies; a stored cookie with the same identity is overwritten.
     */
    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}
