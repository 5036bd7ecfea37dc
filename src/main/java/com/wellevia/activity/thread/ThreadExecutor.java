/*
 * Runs background work on one named thread and posts work to the main thread. Tasks given to
 * execute run one at a time in submission order from an unbounded queue. The thread exits after 60
 * idle seconds and is recreated for the next task. executeDelayed always posts, even from the main
 * thread, while runOnMainThread runs inline when it is already there.
 */
package com.wellevia.activity.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadExecutor {

    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), new NamedThreadFactory());

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        executor.allowCoreThreadTimeOut(true);
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * 延迟post到主线程执行
     */
    public static void executeDelayed(Runnable runnable, long delayTime) {
        mainHandler.postDelayed(runnable, delayTime);
    }

    /**
     * 如果是主线程就直接运行 runnable，否则post到主线程执行
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            // Every thread this factory creates gets the same name, which shows up in thread
            // dumps.
            return new Thread(r, "ThreadExecutor Thread");
        }
    }
}
