/*
 * Result callback: onSuccess gets the value, onFail an error code and message.
 */
package com.wellevia.cos.api;

public interface CosCallback<T> {
    void onSuccess(T result);

    void onFail(int errCode, String msg);
}
