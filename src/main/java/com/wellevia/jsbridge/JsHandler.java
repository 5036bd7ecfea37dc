package com.wellevia.jsbridge;

/** Handles the messages the page sends under one handler name. */
public interface JsHandler {
    /**
     * data is the text the page sent under this handler's name; the answer goes back through
     * callback.
     */
    void handle(String data, JsCallback callback);
}
