/*
 * A subtype of IOException, so it can be thrown from an OkHttp interceptor's intercept method.
 */
package com.wellevia.global.base.net.exception;

import java.io.IOException;

/**
 * 网络未连接 异常
 */
public class NetworkDisconnectedException extends IOException {

    public NetworkDisconnectedException(String message) {
        super(message);
    }
}
