/*
 * Stand-in for RuStore's tasks (ru.rustore.sdk.core.tasks, RuStore's own repository, not on
 * Maven Central): a finished task that hands its result or failure to the listeners on the main
 * thread.
 */
package ru.rustore.sdk.core.tasks;

import stub.store.FinishedTask;

public class Task<T> extends FinishedTask<T, Throwable> {
    private Task(T result, Throwable failure) {
        super(result, failure);
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forFailure(Throwable failure) {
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
