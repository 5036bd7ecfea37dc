package com.wellevia.activity.media.upload;

/**
 * Why a media upload failed: the storage's code and message, and the exception behind it.
 */
public class UploadError extends Exception {
    /**
     * The storage's failure code, kept apart from the message and cause.
     */
    private final int code;

    public UploadError(int code, String message, Exception cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
