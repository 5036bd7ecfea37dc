/*
 * Stand-in for the Tencent LiteAV VOD player's cloud-file source (com.tencent.rtmp, not served):
 * a file of the Tencent VOD cloud by app id, file id and signature.
 */
package com.tencent.rtmp;

public class TXPlayInfoParams {
    final int appId;
    final String fileId;
    final String sign;

    public TXPlayInfoParams(int appId, String fileId, String sign) {
        this.appId = appId;
        this.fileId = fileId;
        this.sign = sign;
    }
}
