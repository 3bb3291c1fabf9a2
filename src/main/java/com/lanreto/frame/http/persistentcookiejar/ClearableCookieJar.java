package com.lanreto.frame.http.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * A CookieJar whose cookies can be dropped.
 */
public interface ClearableCookieJar extends CookieJar {

    /**
     * Drops the session cookies (those without an expiry); persisted cookies stay.
     */
    void clearSession();

    /**
     * Drops every cookie, in memory and in storage.
     */
    void clear();
}
