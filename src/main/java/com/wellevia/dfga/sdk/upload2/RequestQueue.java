/*
 * Feeds upload requests to a fixed number of EventProcessor threads through one
 * PriorityBlockingQueue that they all share. It also keeps a separate set of requests not yet
 * finished. add registers, numbers and queues a request, and start replaces any running processors
 * with new ones.
 */
package com.wellevia.dfga.sdk.upload2;

import android.content.Context;

import com.wellevia.dfga.sdk.upload.request.UploadRequest;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {
    private final Set<UploadRequest> requestSet = new HashSet<>();
    private final PriorityBlockingQueue<UploadRequest> priorityQueue;
    private EventProcessor[] processors;
    private AtomicInteger sequence;

    public RequestQueue() {
        // One processor thread by default.
        this(1);
    }

    public RequestQueue(int maxProcessorCount) {
        sequence = new AtomicInteger();
        priorityQueue = new PriorityBlockingQueue<>();
        processors = new EventProcessor[maxProcessorCount];
    }

    public UploadRequest add(UploadRequest uploadRequest) {
        uploadRequest.setRequestQueue(this);
        synchronized (requestSet) {
            requestSet.add(uploadRequest);
        }

        // The sequence is set before the request enters the priority queue, which compares it on
        // insertion; numbering starts at 1 and rises with each add.
        uploadRequest.setSequence(nextSequence());

        priorityQueue.add(uploadRequest);
        return uploadRequest;
    }

    public void cancelAll() {
        // Stops processor threads only; queued requests and the tracking set are left in place.
        for (int i = 0; i < processors.length; i++) {
            if (processors[i] != null) {
                processors[i].quit();
            }
        }
    }

    public void start(Context context) {
        // Quits old processors first, and they exit once interrupted. Queued requests stay in the
        // shared queue for the new threads.
        cancelAll();
        for (int i = 0; i < processors.length; i++) {
            EventProcessor processor = new EventProcessor(context, priorityQueue);
            processors[i] = processor;
            processor.start();
        }
    }

    public int nextSequence() {
        return sequence.incrementAndGet();
    }

    /**
     * Called from UploadRequest.finish; synchronized on the set because add may run on another
     * thread.
     */
    public void remove(UploadRequest request) {
        synchronized (requestSet) {
            requestSet.remove(request);
        }
    }
}
