/*
 * Static holder for the download module's Application and its lazily built manager; Ext.init
 * supplies the application, which the manager's construction reads.
 */
package com.melsanor.tdownload;

import android.app.Application;

/**
 * 下载模块入口：D.downloadManager() 取得下载管理器，D.Ext 负责初始化配置
 */
public final class D {
    private static Application app;
    private static TDownloadManager downloadManager;

    private D() {
    }

    public static Application app() {
        return app;
    }

    /**
     * Built on first use by DownloadManagerImpl.initialize(), which registers itself through
     * Ext.setTDownloadManager; Ext.init must have run first.
     */
    public static TDownloadManager downloadManager() {
        if (downloadManager == null) {
            DownloadManagerImpl.initialize();
        }
        return downloadManager;
    }

    public static final class Ext {
        private Ext() {
        }

        public static void init(Application application) {
            // T.Ext.init calls this before it installs the HTTP manager.
            app = application;
        }

        public static void setTDownloadManager(TDownloadManager manager) {
            // Setting a manager here also stops downloadManager() from calling initialize().
            downloadManager = manager;
        }
    }
}
