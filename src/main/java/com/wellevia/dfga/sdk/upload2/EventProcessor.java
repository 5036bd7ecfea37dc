/*
 * Runs as a background worker thread that takes requests from the shared priority queue one at a
 * time and acts on their LogStrategy. Upload strategies call the upload package's UploadManager2
 * with an empty Event, then ask this package's UploadManager2 to schedule the next round and
 * finish the request. Storage strategies run EventStorage maintenance once. The loop ends only
 * when quit has set the stop flag and interrupted the thread.
 */
package com.wellevia.dfga.sdk.upload2;

import android.content.Context;
import android.os.Process;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.storage.EventStorage;
import com.wellevia.dfga.sdk.upload.request.UploadRequest;
import com.wellevia.dfga.sdk.utils.DateUtils;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.concurrent.BlockingQueue;

public class EventProcessor extends Thread {
    private final BlockingQueue<UploadRequest> requestQueue;
    private volatile boolean stopRequested = false;
    private final Context context;


    public EventProcessor(Context context, BlockingQueue<UploadRequest> requestQueue) {
        this.context = context;
        this.requestQueue = requestQueue;
    }

    public void quit() {
        // The flag is set before interrupting so that the catch below sees it and exits. If the
        // thread is not waiting in take, the pending interrupt makes the next take throw.
        stopRequested = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                // Blocks until a request is available, then returns the highest-ranked one by
                // UploadRequest's ordering.
                UploadRequest uploadRequest = requestQueue.take();
                Logger.e("---UploadEventDispatcher---", "EventProcessor uploadRequest: " + uploadRequest.getEventType());
                switch (uploadRequest.getEventType()) {
                    case CLIENT:
                        // Fully qualified because this class's package has its own UploadManager2.
                        com.wellevia.dfga.sdk.upload.UploadManager2.getInstance().uploadEvent(context, com.wellevia.dfga.sdk.upload.UploadManager2.UploadEventType.DB_CLIENT_LOG, new Event());
                        break;
                    case MONITOR:
                        com.wellevia.dfga.sdk.upload.UploadManager2.getInstance().uploadEvent(context, com.wellevia.dfga.sdk.upload.UploadManager2.UploadEventType.DB_NET_CORRECT_LOG, new Event());
                        break;
                    case REACHED_DB_FILE_LIMITATION:
                        EventStorage.getInstance().trimIfOverLimit(context);
                        // storage maintenance requests are neither rescheduled nor finished
                        continue;
                    case DELETE_OLDER_EVENTS:
                        // Events timestamped before DateUtils.getTimestampDaysAgo(7) are removed.
                        long weekAgo = DateUtils.getTimestampDaysAgo(7);
                        EventStorage.getInstance().deleteEventsBefore(context, weekAgo);
                        continue;
                    // Any other strategy falls through to rescheduling and finishing, where
                    // scheduleUpload acts only on CLIENT and MONITOR.
                    default:
                        Logger.d("---UploadEventDispatcher---" + "EventProcessor uploadRequest: default ioActionType" + uploadRequest.getEventType());

                }
                UploadManager2.getInstance().scheduleUpload(context, uploadRequest.getEventType());
                uploadRequest.finish("finished");

            } catch (InterruptedException e) {
                // An interrupt without quit is ignored, and the loop waits for the next request.
                if (stopRequested) return;
                else continue;
            }
        }
    }
}
