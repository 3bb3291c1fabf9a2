/*
 * Serializable profile bean, so it can travel as an intent or bundle extra. Every field is a
 * string, and nothing here checks the form of sex or birthDay.
 */
package com.fennovel.app.yunche.entity;

import java.io.Serializable;

/**
 * The user's own profile: sex "1"/"2", birthDay yyyy-MM-dd, headImage the avatar address.
 */
public class MineInfo implements Serializable {
    private String userName;
    /**
     * Kept as text, not as a number; a value other than "1" or "2" passes through unchanged.
     */
    private String sex;
    private String birthDay;
    private String headImage;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
