/*
 * Draws a link as the base span does, then turns the underline off; the order matters because the
 * base call turns the underline on.
 */
package com.fennovel.app.common;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * 不带下划线的链接
 */
public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
