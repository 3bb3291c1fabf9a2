/*
 * Holds what an upload needs: the token sent with the file, and the base address that the stored
 * key is appended to.
 */
package com.fennovel.app.yunche.entity;

/**
 * An upload token for the picture store; an uploaded key is reached at bucketnameUrl + key.
 */
public class QiNiuToken {
    private String token;
    /**
     * Joined to the key by plain concatenation, as in bucketnameUrl + key, so no separator is
     * added between them.
     */
    private String bucketnameUrl;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBucketnameUrl() {
        return bucketnameUrl;
    }

    public void setBucketnameUrl(String bucketnameUrl) {
        this.bucketnameUrl = bucketnameUrl;
    }
}
