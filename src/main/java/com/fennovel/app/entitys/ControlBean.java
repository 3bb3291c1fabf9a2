/*
 * Pairs an id with an image resource and a label, forming one control entry.
 */
package com.fennovel.app.entitys;

public class ControlBean {
    public int id;
    public int imgRes;
    public String text;
}
