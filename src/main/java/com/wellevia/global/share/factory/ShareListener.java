/*
 * Handler-to-ShareManager result channel, relayed to the caller's ShareCallback.
 */
package com.wellevia.global.share.factory;

public interface ShareListener {

    void onShareSuccess();

    void onShareCancel();

    void onShareError(Exception ex);

}
