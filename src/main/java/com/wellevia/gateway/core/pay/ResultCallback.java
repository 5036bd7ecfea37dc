/*
 * Generic result callback: an error code and message, or a typed result.
 */
package com.wellevia.gateway.core.pay;

public interface ResultCallback<T> {

    void onError(int errorCode, String errorMsg);

    void onSuccess(T result);
}
