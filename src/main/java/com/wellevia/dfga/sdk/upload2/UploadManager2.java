/*
 * Drives the repeating upload cycle. onStart schedules the first CLIENT and MONITOR requests, and
 * EventScheduler later enqueues them here. The processor thread then uploads and calls
 * scheduleUpload, which schedules the next round. The singleton owns a single-thread RequestQueue
 * that starts as soon as the instance is created.
 */
package com.wellevia.dfga.sdk.upload2;

import android.content.Context;

import com.wellevia.dfga.sdk.device.ConfigManager;
import com.wellevia.dfga.sdk.strategy.LogStrategy;
import com.wellevia.dfga.sdk.upload.request.UploadRequest;
import com.wellevia.dfga.sdk.utils.AppContext;

import java.util.concurrent.TimeUnit;

public class UploadManager2 {

    private final RequestQueue queue;

    private static int launchCount = 0;


    private static class Holder {
        private static final UploadManager2 instance = new UploadManager2();
    }

    private UploadManager2() {
        queue = new RequestQueue();
        // Starts the worker thread on the context from AppContext, so that context must be
        // available before the first getInstance.
        queue.start(AppContext.getContext());
    }

    public static UploadManager2 getInstance() {
        return Holder.instance;
    }

    public synchronized void onStart(Context context) {
        // Each strategy is skipped when ConfigManager reports an interval error; otherwise its
        // first run comes after 2000 ms.
        if (!ConfigManager.isIntervalError(context)) {
            EventScheduler.schedule(LogStrategy.CLIENT, 2000);
        }
        if (!ConfigManager.isMonitorIntervalError(context)) {
            EventScheduler.schedule(LogStrategy.MONITOR, 2000);

        }
    }


    public void scheduleUpload(Context context, LogStrategy event) {

        if (event == LogStrategy.CLIENT) {
            // The first CLIENT reschedule in the process waits 5000 ms, and later ones use the
            // configured interval in seconds, so 60 becomes 60000 ms. launchCount is static, so
            // the 5000 ms wait happens once per process.
            if (launchCount == 0) {
                EventScheduler.schedule(event, 5000);
                launchCount++;
            } else {
                int time = ConfigManager.getIntervalTime(context);
                EventScheduler.schedule(event, TimeUnit.SECONDS.toMillis(time));
            }
        }

        if (event == LogStrategy.MONITOR) {
            // MONITOR always uses its own configured interval. Other strategies are not
            // rescheduled, so their cycle stops here.
            int time = ConfigManager.getMonitorIntervalTime(context);
            EventScheduler.schedule(event, TimeUnit.SECONDS.toMillis(time));
        }
    }

    public void enqueue(UploadRequest request) {
        queue.add(request);
    }

}
