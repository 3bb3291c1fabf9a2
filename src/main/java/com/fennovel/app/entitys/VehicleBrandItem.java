/*
 * Row model for a com.chad.library multi-type adapter: getItemType reports which of two row kinds
 * an item is, 1 or 2, so the adapter can pick a layout.
 */
package com.fennovel.app.entitys;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class VehicleBrandItem implements MultiItemEntity {
    /**
     * The constructor does not check that its argument is one of these two values.
     */
    public static final int HEAD_AND_TEXT = 1;
    public static final int TEXT = 2;

    public VehicleBrandItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Public and non-final, so it can change after construction, and getItemType then reports the
     * new value.
     */
    public int itemType;
    public String vehicleBrand;
    public String preName;
    public String brandId;
}
