package com.brimemex.game.performance.common;

/**
 * 业务返回码
 */

public class StatusCode {

    /**
     * 初始化，当前厂商不支持
     */
    public static final int INIT_UNSUPPORTED = 10001;


}
