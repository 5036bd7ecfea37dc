/*
 * Stand-in for the VIP customer-service IM SDK (com.wanmei.vipimsdk over com.sdk.mxsdk), which
 * Maven Central doesn't serve: a plain local service with no agent behind it. Messages sent are
 * kept in a local session list, and resources are downloaded by url.
 */
package com.sdk.mxsdk.bean;

public class MXProgressInfo {
    public final long current;
    public final long total;

    public MXProgressInfo(long current, long total) {
        this.current = current;
        this.total = total;
    }
}
