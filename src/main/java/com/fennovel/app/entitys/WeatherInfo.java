/*
 * Keeps the condition and the temperature as text; tmp must be parsed before any arithmetic, and
 * either one stays null until set.
 */
package com.fennovel.app.entitys;

/**
 * Today's weather of a city: cond_txt the condition, tmp the temperature in degrees.
 */
public class WeatherInfo {
    private String cond_txt;
    private String tmp;

    public String getCond_txt() {
        return cond_txt;
    }

    public void setCond_txt(String cond_txt) {
        this.cond_txt = cond_txt;
    }

    public String getTmp() {
        return tmp;
    }

    public void setTmp(String tmp) {
        this.tmp = tmp;
    }
}
