/*
 * Closes any number of streams in one call and skips null entries, so finally blocks need no null
 * checks or try/catch of their own.
 */
package com.fennovel.app.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /**
     * 关闭IO, 忽略null
     */
    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    // A failed close is only printed, and the loop goes on to close the rest.
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
