/*
 * Caller hooks for the activation flow ending, either by cancel or by finish.
 */
package com.wellevia.global.core.cdk;

public interface ActivationCallback {

    /**
     * 取消激活
     */
    void cancel();

    /**
     * 激活完成
     */
    void finish();
}
