/*
 * Stand-in for the VIP customer-service IM SDK (com.wanmei.vipimsdk over com.sdk.mxsdk), which
 * Maven Central doesn't serve: a plain local service with no agent behind it. Messages sent are
 * kept in a local session list, and resources are downloaded by url.
 */
package com.sdk.mxsdk.bean;

/** What a send returns at once: the ids and time given to the message. */
public class MXMessageResult {
    private final String clientMsgId;
    private final String msgSeq;
    private final long msgTime;

    public MXMessageResult(String clientMsgId, String msgSeq, long msgTime) {
        this.clientMsgId = clientMsgId;
        this.msgSeq = msgSeq;
        this.msgTime = msgTime;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }

    public String getMsgSeq() {
        return msgSeq;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
