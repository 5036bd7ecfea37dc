package com.wellevia.activity.utils;

import android.content.Context;
import android.net.Uri;

public class UriUtils {

    /** The file path behind a file or content uri; empty when there is none. */
    public static String getFilePath(Context context, Uri uri) {
        // Null from getPath becomes ""; getPathFromUri and getPath give the same result.
        String path = UriPathUtils.getPath(context, uri);
        return path == null ? "" : path;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getFilePath(context, uri);
    }

    public static String getPath(Context context, Uri uri) {
        return getFilePath(context, uri);
    }
}
