/*
 * Gzips a string into a String that can carry binary data, and reverses it. compress maps each
 * compressed byte to one char through ISO-8859-1, and uncompress maps the chars back through the
 * same charset, so the exact byte sequence survives the round trip. Null or empty input is
 * returned unchanged.
 */
package com.fennovel.app.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtils
{

    /**
     * 压缩
     */
    public static String compress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        // Closing finishes the gzip stream and writes its trailer. Reading out before this would
        // give truncated data.
        gzip.close();
        return out.toString("ISO-8859-1");
    }


    /**
     * 解压
     */
    public static String uncompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        while ((n = gunzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toString();
    }

}
