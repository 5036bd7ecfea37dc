/*
 * Receives player lifecycle events, from preparation through completion, plus errors with a
 * message.
 */
package com.wellevia.activity.player.callback;

public interface PlayerCallback {
    void onPrepared();
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onComplete();
    void onError(String errorMsg);
}
