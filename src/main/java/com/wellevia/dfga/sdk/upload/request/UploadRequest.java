/*
 * A queued unit of work for RequestQueue, naming which LogStrategy the processor thread should
 * run. Requests are ordered by priority, then by the sequence RequestQueue assigns. finish drops
 * the request from its queue's tracking set.
 */
package com.wellevia.dfga.sdk.upload.request;

import com.wellevia.dfga.sdk.strategy.LogStrategy;
import com.wellevia.dfga.sdk.upload2.RequestQueue;

public class UploadRequest<T> implements Comparable{
    private Integer sequence;
    private RequestQueue requestQueue;
    private boolean canceled = false;
    private Object tag;
    private LogStrategy eventType;

    public UploadRequest(LogStrategy eventType){
        this.eventType = eventType;
    }

    /**
     * Every request here reports NORMAL, so ordering among them falls back to sequence alone.
     */
    public Priority getPriority() {
        return Priority.NORMAL;
    }


    public int comparePriority(UploadRequest<T> other) {
        Priority myPriority = this.getPriority();
        Priority theirPriority = other.getPriority();
        // Equal priorities order by sequence, oldest first: sequence 3 against 7 gives -4.
        // Otherwise the higher ordinal comes first: HIGH (2) against NORMAL (1) gives 1 - 2 = -1.
        // The sequence must be set before any comparison, because unboxing a null Integer throws;
        // RequestQueue.add sets it before queuing.
        return myPriority == theirPriority ? this.sequence - other.sequence : theirPriority.ordinal() - myPriority.ordinal();
    }

    public LogStrategy getEventType() {
        return eventType;
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Does nothing when no queue has been set.
     */
    public void finish(String reason) {
        if (this.requestQueue != null) {
            this.requestQueue.remove(this);
        }

    }

    @Override
    public int compareTo(Object other) {
        return this.comparePriority((UploadRequest<T>) other);
    }

    @Override
    public String toString() {
        return "UploadRequest{" +
                "mEventType=" + eventType +
                ", mSequence=" + sequence +
                ", mRequestQueue=" + requestQueue +
                ", mCanceled=" + canceled +
                ", mTag=" + tag +
                '}';
    }
}
