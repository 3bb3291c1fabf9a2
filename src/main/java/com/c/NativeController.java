/*
 * Exposes encode8String, a native method from the jimi-controller-cq library.
 */
package com.c;

public class NativeController {
    public static native String encode8String(byte[] bytes);
    static {
        System.loadLibrary("jimi-controller-cq");
    }
}
