/*
 * Static helper that digests a string's UTF-8 bytes with MD5 and writes the digest out in hex.
 */
package com.fennovel.md5;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具
 */
public class MD5Utils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5Utils() {
    }

    /**
     * @param text 明文（按 UTF-8 取字节）
     * @return 32 位小写十六进制 MD5
     */
    public static String encryption(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Shifting and then masking keeps only the high nibble, even for negative bytes;
                // for example 0xA5 (-91) gives 'a' and then '5'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so the checked exception is wrapped as
            // unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
    }
}
