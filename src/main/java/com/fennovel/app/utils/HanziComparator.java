/*
 * Orders Device objects by deviceName, with a collator for Locale.CHINA deciding the order of
 * Chinese names.
 */
package com.fennovel.app.utils;

import com.fennovel.app.entitys.Device;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 设备按名称排序, 中文按Locale.CHINA的排序规则
 */
public class HanziComparator implements Comparator<Device> {

    private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(Device d1, Device d2) {
        // A null name compares as an empty string instead of throwing.
        String name1 = d1.deviceName == null ? "" : d1.deviceName;
        String name2 = d2.deviceName == null ? "" : d2.deviceName;
        return COLLATOR.compare(name1, name2);
    }
}
