package com.brimemex.game.performance;

import com.brimemex.game.performance.bean.InitResult;

/**
 * 初始化状态回调
 */
public interface OnInitStateCallback {

    /**
     * 初始化成功
     */
    void onSucceed();

    /**
     * 初始化失败
     */
    void onFailed(InitResult result);
}
