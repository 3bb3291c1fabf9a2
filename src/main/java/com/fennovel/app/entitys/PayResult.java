/*
 * Stores each constructor argument in one shared static field; getResultStatus returns the text
 * inside the first resultStatus={...} there, e.g. "resultStatus={abc};" gives "abc", or "" when
 * absent.
 */
package com.fennovel.app.entitys;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description: 支付
 */

public class PayResult {
    private static String obj = "";

    public PayResult(String s) {
        PayResult.obj = s;
    }

    public static String getResultStatus() {
        Matcher matcher = Pattern.compile("resultStatus=\\{(.*?)\\}").matcher(obj);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    public static void main(String[] args) {
        System.out.println(getResultStatus());
    }
}
