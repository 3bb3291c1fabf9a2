/*
 * Holds a digit test: null, empty, or any character outside ASCII 0-9 gives false.
 */
package com.fennovel.app.utils;

/**
 * 公共方法
 */
public class Functions {

    /**
     * 是否全是数字
     */
    public static boolean isDigit(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
