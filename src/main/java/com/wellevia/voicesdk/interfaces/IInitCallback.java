package com.wellevia.voicesdk.interfaces;

/**
 * Result of the full setPlatform flow (auth request, then engine init).
 */
public interface IInitCallback {
    void onSuccess();

    /**
     * Called instead of onSuccess when either step fails; msg describes the failure.
     */
    void onFailed(String msg);
}
