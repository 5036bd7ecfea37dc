/*
 * Delivers a request's outcome: the result value on success, or an error code and message.
 */
package com.wellevia.activity.moment.impl;

public interface ResultCallback<T> {
    void onSuccess(T t);

    void onFail(int code, String errorMestg);
}
