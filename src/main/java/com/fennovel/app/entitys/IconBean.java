/*
 * Pairs an icon name with a selected flag that starts false, so no icon counts as chosen until a
 * setter or the reply sets it.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * One device icon name and whether it is the chosen one.
 */
public class IconBean implements Serializable {
    private String iconSrc;
    private boolean select;

    public String getIconSrc() {
        return iconSrc;
    }

    public void setIconSrc(String iconSrc) {
        this.iconSrc = iconSrc;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
