/*
 * Stand-in for the VIP customer-service IM SDK (com.wanmei.vipimsdk over com.sdk.mxsdk), which
 * Maven Central doesn't serve: a plain local service with no agent behind it. Messages sent are
 * kept in a local session list, and resources are downloaded by url.
 */
package com.sdk.mxsdk.bean;

import com.sdk.mxsdk.bean.body.MXCustomMsg;

/** One chat message. Types: 1 text, 2 image, 3 sound, 4 video (100/200 carry a custom body). */
public class MXMessage {
    private String clientMsgId;
    private long msgId;
    private String msgSeq;
    private long msgTime;
    private int msgType;
    private boolean fromMe;
    private String text;
    private String filePath;
    private int duration;
    private MXCustomMsg customMsg;
    private MXVideoMsg videoMsg;
    private String localExt;

    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getMsgSeq() {
        return msgSeq;
    }

    public void setMsgSeq(String msgSeq) {
        this.msgSeq = msgSeq;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public boolean isFromMe() {
        return fromMe;
    }

    public void setFromMe(boolean fromMe) {
        this.fromMe = fromMe;
    }

    public MXCustomMsg getCustomMsg() {
        return customMsg;
    }

    public void setCustomMsg(MXCustomMsg customMsg) {
        this.customMsg = customMsg;
    }

    public MXVideoMsg getVideoMsg() {
        return videoMsg;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFile(String filePath, int duration) {
        this.filePath = filePath;
        this.duration = duration;
    }

    public void setVideoMsg(MXVideoMsg videoMsg) {
        this.videoMsg = videoMsg;
    }

    public void setLocalExt(String localExt) {
        this.localExt = localExt;
    }
}
