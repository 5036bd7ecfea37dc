/*
 * Generic native-login callback: result on success, cancel, optional failure.
 */
package com.wellevia.global.core.ui.base;

public interface NativeLoginResultListener<T> {
    void onSuccess(T result);
    void onCancel();

    /**
     * 默认空实现
     */
    default void onLoginFail(Throwable throwable){

    }
}
