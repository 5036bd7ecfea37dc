/*
 * Derives every location used for one page URL from its cache key: the unpacked folder and the zip
 * under the app cache directory, and the descriptor URL beside the page.
 */
package com.wellevia.activity.offline;

import android.content.Context;

import com.wellevia.activity.utils.HashUtils;

import java.io.File;

public class OfflinePaths {
    public static String getOfflineCacheDir(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getCacheDir().getAbsolutePath());
        sb.append(File.separator).append("activityLocalOffline").append(File.separator);
        return sb.toString();
    }

    public static String getOfflineUrlDir(Context context, String htmlUrl) {
        String url = getOfflineCacheDir(context);
        String key = getCacheKey(htmlUrl);
        StringBuilder sb = new StringBuilder();
        // Ends with a separator, so a file name can be appended directly.
        sb.append(url).append(key).append(File.separator);
        return sb.toString();
    }

    public static String getFileUpdateJsonUrl(String htmlUrl) {
        StringBuilder sb = new StringBuilder();
        // Keeps everything up to and including the last '/', so "a/b/index.html" gives
        // "a/b/fileupdate.json"; with no '/' at all, the result is just "fileupdate.json".
        sb.append(htmlUrl.substring(0, htmlUrl.lastIndexOf("/") + 1)).append("fileupdate.json");
        return sb.toString();
    }

    public static String getOfflineZipPath(Context context, String htmlUrl) {
        String url = getOfflineCacheDir(context);
        String key = getCacheKey(htmlUrl);
        StringBuilder sb = new StringBuilder();
        // The zip sits next to the folder of the same key, not inside it.
        sb.append(url).append(key).append(".zip");
        return sb.toString();
    }

    public static String getCacheKey(String htmlUrl) {
        return HashUtils.getMd5(htmlUrl);
    }
}
