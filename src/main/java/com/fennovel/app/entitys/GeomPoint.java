/*
 * A latitude and longitude held as doubles; both are 0 until set.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * One corner of a polygon fence.
 */
public class GeomPoint implements Serializable {
    public double lat;
    public double lng;
}
