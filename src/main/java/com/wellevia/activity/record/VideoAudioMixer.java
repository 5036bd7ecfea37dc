package com.wellevia.activity.record;

import android.content.Context;

import java.io.File;

/** Where the recorder keeps its working files. */
public class VideoAudioMixer {

    /** The app's external cache folder, or its internal one when there is no external storage. */
    public static String getCacheDirPath(Context context) {
        // getExternalCacheDir gives null when shared storage is unavailable; the internal cache
        // folder is used then.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
