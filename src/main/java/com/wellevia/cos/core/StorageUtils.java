package com.wellevia.cos.core;

import android.content.Context;

public class StorageUtils {
    /** The app's cache folder, where encrypted copies are written before they are handed back. */
    public static String getCacheDir(Context context) {
        // The system may clear this folder when storage runs low, so files here are short-lived.
        return context.getCacheDir().getAbsolutePath();
    }
}
