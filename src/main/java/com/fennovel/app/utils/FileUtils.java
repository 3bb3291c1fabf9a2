/*
 * Path-based file helpers: copyFile streams one file into another and asks an OnReplaceListener
 * before deleting an existing target, and rename gives a file a new name in its own folder. Both
 * report every failure as false instead of throwing; a copy's IOException is only printed.
 */
package com.fennovel.app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * 目标文件已存在时询问是否覆盖
     */
    public interface OnReplaceListener {
        boolean onReplace();
    }

    /**
     * 复制文件; 目标已存在且listener不允许覆盖时返回false
     */
    public static boolean copyFile(String srcFilePath, String destFilePath, OnReplaceListener listener) {
        File srcFile = new File(srcFilePath);
        File destFile = new File(destFilePath);
        // A missing source, a directory, or a target equal to the source ends the copy before
        // anything is touched.
        if (!srcFile.isFile() || srcFile.equals(destFile)) {
            return false;
        }
        if (destFile.exists()) {
            // With no listener an existing target is never overwritten.
            if (listener == null || !listener.onReplace()) {
                return false;
            }
            if (!destFile.delete()) {
                return false;
            }
        }
        File parent = destFile.getParentFile();
        // Missing parent folders are created first; if that fails nothing is written.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on success and on failure, and accepts streams still null because opening
            // failed.
            CloseUtils.closeIO(in, out);
        }
    }

    /**
     * 同目录下重命名
     */
    public static boolean rename(String filePath, String newName) {
        File file = new File(filePath);
        if (!file.exists() || newName == null || newName.isEmpty()) {
            return false;
        }
        if (newName.equals(file.getName())) {
            // Asking for the current name counts as success without touching the file.
            return true;
        }
        File newFile = new File(file.getParent(), newName);
        // An existing file under the new name is never replaced.
        return !newFile.exists() && file.renameTo(newFile);
    }
}
