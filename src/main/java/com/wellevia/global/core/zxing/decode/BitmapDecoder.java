/*
 * Decodes in two passes: the first reads only the image size, which picks a power-of-two sample
 * size, and the second decodes the pixels with it. The content stream is opened anew for each pass
 * because the first pass consumes it.
 */
package com.wellevia.global.core.zxing.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Loads a picked image, scaled down by powers of two to about the given bounds; null when it
 * can't be read.
 */
public class BitmapDecoder {

    private BitmapDecoder() {
    }

    public static Bitmap decodeBitmap(Context context, Uri uri, int maxWidth, int maxHeight) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Example: 4000 x 3000 with bounds 1000 x 1000: halving once gives 2000 x 1500, both
            // within the loop's limit, but a second halving gives 750 height, so the sample stays
            // 2; the result never drops below the bounds on both sides.
            int sample = 1;
            while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any failure, such as a missing file or denied access, gives null.
            return null;
        }
    }
}
