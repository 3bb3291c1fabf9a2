/*
 * Eagerly built singleton that owns one lazily created thread pool; the synchronized getter
 * ensures that concurrent first calls still create only one pool.
 */
package com.melsanor.tdownload.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池提供者
 */
public class ExecutorProvider {
    private static final ExecutorProvider instance = new ExecutorProvider();
    private ExecutorService executor;

    private ExecutorProvider() {
    }

    public static ExecutorProvider getInstance() {
        return instance;
    }

    /**
     * Every call hands out the same cached pool, so callers that ask per job (RequestDispatcher
     * does for each response) reuse idle threads instead of starting a pool each time.
     */
    public synchronized Executor newExecutor() {
        if (executor == null) {
            // A cached pool starts threads on demand with no upper bound and ends threads that
            // have been idle for sixty seconds.
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }
}
