package com.wellevia.voicesdk.interfaces;

/**
 * Completion handed to the room calls; the GME platform reports room results through the engine
 * delegate instead, so nothing calls it there.
 */
public interface IComepletion {
    /**
     * code and msg carry the platform's result for the room call this completion was passed to.
     */
    void onComplete(int code, String msg);
}
