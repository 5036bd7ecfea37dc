/* Stand-in for the TikTok OpenSDK share response. */
package com.tiktok.open.sdk.share;

public class ShareResponse {
    private final int errorCode;
    private final String errorMsg;

    public ShareResponse(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ShareResponse{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
