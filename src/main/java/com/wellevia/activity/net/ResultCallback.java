/*
 * Generic callback receiving a typed result on success or a Throwable on error.
 */
package com.wellevia.activity.net;

public interface ResultCallback<T> {
    void onSuccess(T t);

    void onError(Throwable t);
}
