/*
 * Stand-in for the VIP customer-service IM SDK (com.wanmei.vipimsdk over com.sdk.mxsdk), which
 * Maven Central doesn't serve: a plain local service with no agent behind it. Messages sent are
 * kept in a local session list, and resources are downloaded by url.
 */
package com.sdk.mxsdk;

import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.MXVideoMsg;

/** Makes the messages to send. */
public class MXSdkApi {

    private static MXMessage message(int type) {
        MXMessage message = new MXMessage();
        message.setMsgType(type);
        message.setFromMe(true);
        return message;
    }

    public MXMessage createTextMessage(String text) {
        MXMessage message = message(1);
        message.setText(text);
        return message;
    }

    public MXMessage createImageMessage(String path) {
        MXMessage message = message(2);
        message.setFile(path, 0);
        return message;
    }

    public MXMessage createSoundMessage(String path, int duration, byte[] data, String uuid, String format) {
        MXMessage message = message(3);
        message.setFile(path, duration);
        return message;
    }

    public MXMessage createVideoMessage(String videoPath, String snapshotPath, int duration, String format) {
        MXMessage message = message(4);
        MXVideoMsg video = new MXVideoMsg();
        video.videoPath = videoPath;
        video.snapshotPath = snapshotPath;
        video.duration = duration;
        video.format = format;
        message.setVideoMsg(video);
        return message;
    }
}
