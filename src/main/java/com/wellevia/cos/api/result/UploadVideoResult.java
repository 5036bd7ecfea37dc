/*
 * Upload result that also carries a video cover value alongside the access URL and address flag.
 */
package com.wellevia.cos.api.result;

public class UploadVideoResult extends UploadResult {
    public String videoCover;

    public UploadVideoResult(String accessUrl, int isUploadUrl, String videoCover) {
        super(accessUrl, isUploadUrl);
        this.videoCover = videoCover;
    }
}
