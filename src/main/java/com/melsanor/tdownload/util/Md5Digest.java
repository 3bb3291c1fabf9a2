/*
 * Singleton MD5 hasher for the download module that produces the same UTF-8 hex digest as
 * MD5Utils.
 */
package com.melsanor.tdownload.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制字符串
 */
public class Md5Digest {
    private static final Md5Digest instance = new Md5Digest();
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Md5Digest() {
    }

    public static Md5Digest getInstance() {
        return instance;
    }

    public String hash(String text) {
        try {
            // A fresh MessageDigest per call means the shared instance holds no digest state
            // between calls.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Masking after the shift keeps negative bytes in range; for example -1 (0xff)
                // yields 'f' twice.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
