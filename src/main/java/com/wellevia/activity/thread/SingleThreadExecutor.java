/*
 * Each call runs its task on a freshly created thread; shutdown lets that task finish and then
 * ends the thread, so tasks from separate calls may run concurrently.
 */
package com.wellevia.activity.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 每次调用都新建一个单线程执行器来执行任务，提交后即关闭该执行器。
 */
public class SingleThreadExecutor {

    /**
     * 在单线程中执行任务
     *
     * @param runnable 任务
     */
    public static void executeOnSingleThread(Runnable runnable) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(runnable);
        executorService.shutdown();
    }
}
