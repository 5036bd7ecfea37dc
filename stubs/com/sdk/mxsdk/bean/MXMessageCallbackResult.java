/*
 * Stand-in for the VIP customer-service IM SDK (com.wanmei.vipimsdk over com.sdk.mxsdk), which
 * Maven Central doesn't serve: a plain local service with no agent behind it. Messages sent are
 * kept in a local session list, and resources are downloaded by url.
 */
package com.sdk.mxsdk.bean;

/** The completion of a send, resend or evaluation. */
public class MXMessageCallbackResult {
    private final long msgId;
    private final String clientMsgId;

    public MXMessageCallbackResult(long msgId, String clientMsgId) {
        this.msgId = msgId;
        this.clientMsgId = clientMsgId;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }
}
