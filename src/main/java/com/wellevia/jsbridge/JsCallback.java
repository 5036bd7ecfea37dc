package com.wellevia.jsbridge;

/** The reply to one message of the page. */
public interface JsCallback {
    /**
     * The text given here is the reply the page gets for the message this callback belongs to.
     */
    void onCallBack(String data);
}
