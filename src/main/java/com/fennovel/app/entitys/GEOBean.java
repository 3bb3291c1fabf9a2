/*
 * Serializable fence record holding shape data (radius, geom text, GeomPoint list), identifiers
 * and names, and the SignDevice entries configured for it; all fields are public and unvalidated.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.List;

public class GEOBean implements Serializable {

    public String type;
    public double radius;//圆的半径
    public String geom;//矩形多边形围栏信息
    public String address;
    public String geoname;
    public String geonId;
    public String fenceId;
    public String scale;
    public String imeis;//处理报警解绑围栏时使用
    public String mapType;
    public String alertType;//多边形围栏标识 2
    public List<SignDevice> configureList;
    public List<GeomPoint> points;
    public String fenName;
}
