/*
 * Stand-in for the VIP customer-service IM SDK (com.wanmei.vipimsdk over com.sdk.mxsdk), which
 * Maven Central doesn't serve: a plain local service with no agent behind it. Messages sent are
 * kept in a local session list, and resources are downloaded by url.
 */
package com.sdk.mxsdk;

public interface MXCallBack {
    void onSuccess();

    void onError(int code, String msg);
}
