/*
 * Delays LogStrategy work on the main thread's Handler and turns each due message into a new
 * UploadRequest enqueued on UploadManager2. Each schedule call posts its own message, so
 * scheduling one strategy twice produces two requests.
 */
package com.wellevia.dfga.sdk.upload2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellevia.dfga.sdk.strategy.LogStrategy;
import com.wellevia.dfga.sdk.upload.request.UploadRequest;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.HashSet;
import java.util.Set;

public class EventScheduler {

    /**
     * Records each scheduled strategy; because it is a set, a repeated strategy is stored once.
     */
    private static Set<LogStrategy> pendingEvents = new HashSet<>(5);

    /**
     * Bound to the main looper, so handleMessage always runs on the main thread, whatever thread
     * called schedule.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.d("handleMessage() action: " + msg.obj);
            if (msg.obj != null && msg.obj instanceof LogStrategy) {
                LogStrategy event = (LogStrategy) msg.obj;
                UploadRequest uploadRequest = new UploadRequest(event);
                uploadRequest.setTag("tag_request");
                // Enqueuing uses the UploadManager2 singleton, whose creation starts the worker
                // thread.
                UploadManager2.getInstance().enqueue(uploadRequest);

            }
        }
    };

    public static synchronized void schedule(LogStrategy event, long delay) {
        Logger.d("sendEvent() action: " + event + " delay: " + delay);
        pendingEvents.add(event);
        // The message code is the strategy's ordinal and the strategy itself rides in obj, which
        // handleMessage checks before building a request; delay is in milliseconds.
        Message msg = handler.obtainMessage(event.ordinal());
        msg.obj = event;
        handler.sendMessageDelayed(msg, delay);
    }


}
