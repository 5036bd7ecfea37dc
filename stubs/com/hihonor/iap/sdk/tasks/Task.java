/*
 * Stand-in for Honor IAP's tasks (com.hihonor.iap.sdk.tasks): a finished task that hands its
 * result or its failure to the listeners on the main thread.
 */
package com.hihonor.iap.sdk.tasks;

import android.os.Handler;
import android.os.Looper;

import com.hihonor.iap.framework.data.ApiException;

public class Task<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final T result;
    private final ApiException failure;

    private Task(T result, ApiException failure) {
        this.result = result;
        this.failure = failure;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forFailure(ApiException failure) {
        return new Task<>(null, failure);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (failure == null) {
            MAIN.post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (failure != null) {
            MAIN.post(() -> listener.onFailure(failure));
        }
        return this;
    }
}
