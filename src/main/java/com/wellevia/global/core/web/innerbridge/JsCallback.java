package com.wellevia.global.core.web.innerbridge;

/**
 * The answer to one message of the page; the bridge hands it back to the page's callback.
 */
public interface JsCallback {

    void onResult(String result);

    /**
     * sendResult is onResult under a second name; both deliver the same answer.
     */
    default void sendResult(String result) {
        onResult(result);
    }
}
