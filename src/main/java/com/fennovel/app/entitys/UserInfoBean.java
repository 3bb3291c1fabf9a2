/*
 * Pairs a user-info string with a long version number through plain getters and setters, with no
 * other logic.
 */
package com.fennovel.app.entitys;

public class UserInfoBean {
    private String userInfo;
    private long version;

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
