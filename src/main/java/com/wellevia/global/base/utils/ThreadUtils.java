package com.wellevia.global.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared background pool for short work off the main thread.
 */
public class ThreadUtils {

    /**
     * Threads are made on demand with no cap, and idle ones are reused. Each long blocking task
     * holds its own thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * Shared by all callers. Shutting it down makes every later execute call throw
     * RejectedExecutionException.
     */
    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
