/*
 * Callback for a send attempt: it reports failure with a code and message, or success with no
 * data.
 */
package com.wellevia.activity.chat.callback;

public interface ICustomerServiceSendMsgCallback {
    void onFail(int code, String msg);

    void onSuccess();
}
