/*
 * Supplies ready InputFilter objects for text fields; both hand the inserted text to keep, which
 * tests each character on its own against a one-character regex.
 */
package com.fennovel.app.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入过滤
 */
public class FilterUtils {

    /**
     * 只允许数字
     */
    public static final InputFilter numFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only the inserted range of source from start to end is checked; the text already in
            // dest is left as it is.
            return keep(source, start, end, "[0-9]");
        }
    };

    /**
     * 只允许数字和英文字母
     */
    public static final InputFilter numAlpFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return keep(source, start, end, "[0-9a-zA-Z]");
        }
    };

    /**
     * 返回null表示输入全部合法, 否则只保留合法字符
     */
    private static CharSequence keep(CharSequence source, int start, int end, String regex) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            String c = String.valueOf(source.charAt(i));
            if (c.matches(regex)) {
                sb.append(c);
            }
        }
        // Equal length means nothing was dropped, and null tells the framework to accept the input
        // unchanged; e.g. pasting "a1b2" into numFilter yields "12".
        return sb.length() == end - start ? null : sb.toString();
    }
}
