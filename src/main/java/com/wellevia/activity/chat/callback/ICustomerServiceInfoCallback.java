/*
 * Generic callback that delivers either a failure code and message or a typed success value.
 */
package com.wellevia.activity.chat.callback;

public interface ICustomerServiceInfoCallback<T> {
    void onFail(int code, String msg);

    void onSuccess(T data);
}
