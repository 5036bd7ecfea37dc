package com.brimemex.game.performance.adapter;

/**
 * 初始化回调接口
 */
public interface InitListener {

    /**
     * 初始化成功
     */
    void onSucceed();

    /**
     * 初始化失败
     */
    void onFailed();

}
