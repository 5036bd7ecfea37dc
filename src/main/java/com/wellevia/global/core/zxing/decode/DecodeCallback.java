package com.wellevia.global.core.zxing.decode;

import com.google.zxing.Result;

/**
 * The outcome of reading a QR code from an image.
 */
public interface DecodeCallback {
    /**
     * Called on whichever thread ran DecodeTask, not necessarily the main thread.
     */
    void onImageDecodeSuccess(Result result);

    void onImageDecodeFailed();
}
