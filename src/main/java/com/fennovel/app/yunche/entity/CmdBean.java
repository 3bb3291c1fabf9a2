/*
 * Plain holder with public fields and no accessors; callers set the fields directly.
 */
package com.fennovel.app.yunche.entity;

/**
 * One remote-control button of the home page: its label, icon, the command it sends and the
 * device type it is for. A button that is not clickable is shown disabled.
 */
public class CmdBean {
    public String name;
    public int icon;
    public String cmd;
    public String mcType;
    /**
     * Defaults to true, so a new button is enabled unless a caller clears the flag.
     */
    public boolean itemClickable = true;
}
