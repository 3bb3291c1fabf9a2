/*
 * Holds the user's fields, the login token included, as public text. filterNull reads no field, so
 * it works on any string passed to it.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * The logged-in user as the login reply's userInfo gives it.
 */
public class UserInfo implements Serializable {
    public String id;
    public String orgId;
    public String loginUser;
    public String userType;
    public String name;
    public String userName;
    public String companyName;
    public String userTel;
    public String parentFlag;
    public String loginToken;
    public String email;
    public String headImage;
    public String timeZones;
    public String language;

    /**
     * Null becomes "", so the value can be stored as text.
     */
    public String filterNull(String value) {
        // For example, null gives an empty string and "abc" stays "abc".
        return value == null ? "" : value;
    }
}
