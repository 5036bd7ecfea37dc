/*
 * Background-priority thread that takes events from a shared blocking queue one at a time and runs
 * execute and then finish("finished") on each. It loops until quit sets stopRequested and
 * interrupts it.
 */
package com.wellevia.dfga.sdk.dispatch;

import android.os.Process;

import com.wellevia.dfga.sdk.core.event.base.Event;
import com.wellevia.dfga.sdk.device.InitManager;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.concurrent.BlockingQueue;

/**
 * 本类用来处理 {@link com.wellevia.dfga.sdk.core.event.base.Event} 的子线程，执行其 {@link Event#execute()} 方法
 */

public class EventWorker extends Thread{
    private final BlockingQueue<Event> queue;
    /**
     * Volatile, so the flag that quit sets on another thread is seen by run.
     */
    private volatile boolean stopRequested = false;
    /**
     * Only ever increases, so the init wait can happen at most four times over the thread's life.
     */
    private int waitedTimes = 0;

    public EventWorker(BlockingQueue<Event> queue) {
        this.queue = queue;
    }

    public void quit() {
        stopRequested = true;
        // The interrupt wakes the thread from sleep or take, which is where run sees the stop
        // request.
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                // 确保SDK初始化完成后再处理Event，最多等待2s
                boolean hasFinishedInit = InitManager.isInitDone();
                Logger.e("GenerateEventDispatcher", "hasFinishedInit: " + hasFinishedInit
                        + ", waitedTimes:" + waitedTimes);
                // Four sleeps of 500 ms make the 2 s limit; after that, events are processed even
                // if init has not finished.
                if (!hasFinishedInit && waitedTimes < 4) {
                    waitedTimes++;
                    Thread.sleep(500);
                    continue;
                }
                Event event = queue.take();
                event.execute();
                event.finish("finished");
            } catch (InterruptedException e) {
                // 收到停止请求时退出run
                if (stopRequested) {
                    return;
                }
            }
        }
    }
}
