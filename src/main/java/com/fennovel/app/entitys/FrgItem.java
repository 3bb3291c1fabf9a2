/*
 * Pairs a support-library Fragment with an int index. The FRG_ constants, numbered 1 through 9,
 * are the values meant for index; the constructor stores both without checking that the index is
 * one of them.
 */
package com.fennovel.app.entitys;

import android.support.v4.app.Fragment;

public class FrgItem {
    public final static int FRG_MAIN_SCREEN = 1;
    public final static int FRG_FENCE = 2;
    public final static int FRG_TRAFFIC_MANAGER = 3;
    public final static int FRG_MESSAGE_MANAGER = 4;
    public final static int FRG_REMOTE_MONITORING = 5;
    public final static int FRG_REMOTE_NAVIGATION = 6;
    public final static int FRG_MEDIA_SYNC = 7;
    public final static int FRG_JIMI_MALL = 8;
    public final static int FRG_SETTING = 9;

    public int index;
    public Fragment fragment;

    public FrgItem(int index, Fragment fragment) {
        super();
        this.index = index;
        this.fragment = fragment;
    }
}
