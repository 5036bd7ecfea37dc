/*
 * run copies the bitmap's pixels into an RGBLuminanceSource and hands it to the static decode,
 * which works on any LuminanceSource. Each run calls exactly one callback method, on the thread
 * that ran the task.
 */
package com.wellevia.global.core.zxing.decode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code from a bitmap (run it on a worker thread) and reports to the callback.
 */
public class DecodeTask implements Runnable {

    private final Bitmap bitmap;
    private final DecodeCallback callback;

    public DecodeTask(Bitmap bitmap, DecodeCallback callback) {
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A null bitmap skips decoding and is reported as a failure.
        Result result = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel: 1000 x 1000 takes one million ints, about 4 MB.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            result = decode(new RGBLuminanceSource(width, height, pixels));
        }
        if (result != null) {
            callback.onImageDecodeSuccess(result);
        } else {
            callback.onImageDecodeFailed();
        }
    }

    /** The QR code in the picture, or null; tries the local then the global threshold. */
    public static Result decode(LuminanceSource source) {
        // The hints limit the reader to QR codes, ask for a slower, more thorough search and read
        // the text as UTF-8.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        try {
            // A failure with the local-threshold binarizer is retried with the global histogram
            // binarizer on the same source and reader.
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (Exception e) {
            try {
                return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
            } catch (Exception ignored) {
                // When both passes fail the result is null, which run reports as
                // onImageDecodeFailed.
                return null;
            }
        }
    }
}
