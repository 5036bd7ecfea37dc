/*
 * Stand-in for the Huawei HMS task (com.huawei.hmf.tasks, not on Maven Central): a task that is
 * already finished with a result or an exception. Complete listeners hear of it at once; success
 * and failure listeners on the main thread, as the IAP client's callers expect.
 */
package com.huawei.hmf.tasks;

import stub.store.FinishedTask;

public class Task<T> extends FinishedTask<T, Exception> {
    private Task(T result, Exception exception) {
        super(result, exception);
    }

    public static <T> Task<T> done(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failed(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return failure == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return failure;
    }

    /**
     * Calls the listener at once on the calling thread, unlike HMS, which calls it on the main
     * thread.
     */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        postResult(listener::onSuccess);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        postFailure(listener::onFailure);
        return this;
    }
}
