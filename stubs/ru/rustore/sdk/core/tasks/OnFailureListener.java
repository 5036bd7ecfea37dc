/* Stand-in for RuStore's tasks (ru.rustore.sdk.core.tasks): the failure listener. */
package ru.rustore.sdk.core.tasks;

public interface OnFailureListener {
    void onFailure(Throwable throwable);
}
