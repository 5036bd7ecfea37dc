/*
 * Builds the on-disk locations for an offline web package. A fixed folder under the disk cache
 * directory holds a per-URL unpack directory and zip file, both named by the MD5 hex of the URL,
 * so the same URL always maps to the same paths.
 */
package com.wellevia.global.core.web.offline;

import android.content.Context;

import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.FileUtil;

import java.io.File;

public class OfflinePaths {

    public static String getRootDir(Context context) {
        return FileUtil.getDiskCacheDir(context)
                + File.separator + "activityLocalOffline"
                + File.separator;
    }

    public static String getDirPath(Context context, String url) {
        return getRootDir(context)
                + hashName(url)
                + File.separator;
    }

    public static String getZipPath(Context context, String url) {
        return getRootDir(context)
                + hashName(url)
                + ".zip";
    }

    public static String getUpdateJsonPath(String url) {
        return url.substring(0, url.lastIndexOf("/") + 1) + "fileupdate.json";
    }

    public static String hashName(String url) {
        return CryptoUtil.md5Hex(url);
    }

}
