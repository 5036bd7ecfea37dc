/* Stand-in for RuStore's tasks (ru.rustore.sdk.core.tasks): the success listener. */
package ru.rustore.sdk.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
