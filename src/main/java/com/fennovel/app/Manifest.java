/*
 * Holds the app's custom permission names, as constants, for JPush messages and MiPush receiving.
 */
package com.fennovel.app;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.fennovel.connectedRide.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.fennovel.connectedRide.permission.MIPUSH_RECEIVE";
  }
}
