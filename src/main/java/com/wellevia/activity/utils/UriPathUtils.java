/*
 * Maps a uri to a local file path by its scheme.
 */
package com.wellevia.activity.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriPathUtils {

    /** The path of a file uri, or the data column of a content uri; null when there is none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Asks the provider for the data column. Try-with-resources closes the cursor on every
            // path and skips a null one.
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // The first row wins, and a null column value is returned as null.
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                // A query failure, e.g. a provider without that column, is logged and falls
                // through to null.
                Logger.e("getPath e = " + e.getMessage());
            }
        }
        // Other schemes, such as http, end here too.
        return null;
    }
}
