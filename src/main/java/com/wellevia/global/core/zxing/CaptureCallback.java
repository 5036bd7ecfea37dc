package com.wellevia.global.core.zxing;

/**
 * Receives the text of a QR code the camera read; true ends the scan.
 */
public interface CaptureCallback {
    /**
     * Called on the main thread; false keeps the scan going.
     */
    boolean onResultCallback(String result);
}
