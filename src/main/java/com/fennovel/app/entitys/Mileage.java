/*
 * Two strings: a total distance value and its update time.
 */
package com.fennovel.app.entitys;

public class Mileage {
    public String totalDistiance;
    public String updateTime;
}
