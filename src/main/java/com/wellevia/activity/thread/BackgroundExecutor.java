/*
 * A shared pool of five threads with an unbounded queue: tasks beyond five wait in FIFO order, and
 * because core threads may time out, idle workers exit after five seconds.
 */
package com.wellevia.activity.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * App 后台线程池
 */
public class BackgroundExecutor {

    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 5, 5L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());

    static {
        executor.allowCoreThreadTimeOut(true);
    }

    public static int getActiveCount() {
        return executor.getActiveCount();
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static long getTaskCount() {
        return executor.getTaskCount();
    }
}
