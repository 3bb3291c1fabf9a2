/*
 * Static holder for the framework's debug flag and HTTP manager: the outer getters only read, and
 * the nested Ext class does all the writing. Ext.init has to run before http() is used.
 */
package com.lanreto.frame;

import android.app.Application;

import com.lanreto.frame.http.DefaultHttpManager;
import com.lanreto.frame.http.HttpManager;
import com.melsanor.tdownload.D;

/**
 * 框架入口：T.http() 取得网络管理器，T.Ext 负责框架的初始化配置
 */
public final class T {
    private static boolean debug = false;
    private static HttpManager httpManager;

    private T() {
    }

    /**
     * The manager registered by DefaultHttpManager.install(), which Ext.init runs; null before
     * that.
     */
    public static HttpManager http() {
        return httpManager;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static final class Ext {
        private Ext() {
        }

        /**
         * The flag is global, and isDebug reports the last value set.
         */
        public static void setDebug(boolean isDebug) {
            debug = isDebug;
        }

        /**
         * Hands the application to the download module first, because the http manager's
         * downloadManager() builds DownloadManagerImpl from D.app().
         */
        public static void init(Application app) {
            D.Ext.init(app);
            DefaultHttpManager.install();
        }

        /**
         * Overwrites the held manager, so a call after init replaces the default manager and a
         * null argument clears it.
         */
        public static void setHttpManager(HttpManager manager) {
            httpManager = manager;
        }
    }
}
