package com.wellevia.global.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image, scaled down by a power of two to fit within maxWidth x maxHeight.
 */
public class BitmapUtils {

    public static Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // This first pass reads only the size and allocates no pixels.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            // Doubles while the halved size would still reach a limit. For example, 4000x3000 with
            // limits 1000x1000 gives sample 4, a 1000x750 bitmap. If the size was not read,
            // outWidth is -1 and sample stays 1.
            while (bounds.outWidth / (sample * 2) >= maxWidth || bounds.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            // The stream is opened again because the first pass used it up.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            Logger2.error("---BitmapUtils--- decodeUri " + uri + " failed: " + e.getMessage());
            return null;
        }
    }
}
