/*
 * Stand-in for Honor IAP's tasks (com.hihonor.iap.sdk.tasks): a finished task that hands its
 * result or its failure to the listeners on the main thread.
 */
package com.hihonor.iap.sdk.tasks;

import com.hihonor.iap.framework.data.ApiException;

import stub.store.FinishedTask;

public class Task<T> extends FinishedTask<T, ApiException> {
    private Task(T result, ApiException failure) {
        super(result, failure);
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forFailure(ApiException failure) {
        return new Task<>(null, failure);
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
