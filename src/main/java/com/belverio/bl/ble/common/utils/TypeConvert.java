/*
 * Converts between hex text and byte arrays for BLE commands and replies.
 */
package com.belverio.bl.ble.common.utils;

/**
 * 十六进制字符串与字节数组互转
 */
public class TypeConvert {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private TypeConvert() {
    }

    /**
     * "23240D0A" -> {0x23, 0x24, 0x0D, 0x0A}; case is ignored. Null or empty gives null.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.isEmpty()) {
            return null;
        }
        // An odd length drops the last digit, so "ABC" gives the single byte 0xAB. A pair that is
        // not hex makes parseInt throw NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Upper-case hex, two digits per byte, the form the replies are compared in. Null or empty
     * gives null.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask undoes sign extension: byte 0xF0 is -16, shifting right by 4 gives -1, and
            // & 0x0f leaves 15, which becomes 'F'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
