/*
 * Keeps one JSON record per page URL in the offline store, under the URL's cache key, telling
 * whether its package was unpacked, where, and with which file md5. saveDownloadInfo writes the
 * record after unpacking. Every reader goes through getDownloadInfo and returns null or false when
 * no readable record exists.
 */
package com.wellevia.activity.offline;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDownloadInfo {

    /**
     * Returns null when there is no record, and the empty string when the record lacks filemd5,
     * since optString defaults to that.
     */
    public static String getFileMd5(Context context, String htmlUrl) {
        JSONObject offlineDownloadInfo = getDownloadInfo(context, htmlUrl);
        if (offlineDownloadInfo != null) {
            return offlineDownloadInfo.optString("filemd5");
        }
        return null;
    }

    /**
     * The update JSON's fields are kept and three more are added on top, overwriting any fields of
     * the same name. The whole record then replaces whatever was stored under the key.
     */
    public static void saveDownloadInfo(Context context, String htmlUrl, String fileUpdateJson,
                                        String offlineDirPath) {
        OfflineCacheStore cache = OfflineCacheStore.getInstance(context.getApplicationContext());
        if (cache != null) {
            JSONObject jsonObject = new JSONObject();
            // If fileUpdateJson is null or not valid JSON, the record starts empty and so has no
            // "filemd5".
            try {
                if (!TextUtils.isEmpty(fileUpdateJson)) {
                    jsonObject = new JSONObject(fileUpdateJson);
                }
            } catch (JSONException e) {
                Logger.e("saveOfflineDownloadStatus JSONException e =" + e.getMessage());
            }
            try {
                jsonObject.put("downComplete", true);
                jsonObject.put("offlineDirPath", offlineDirPath);
                jsonObject.put("offlineTimestamp", System.currentTimeMillis());
            } catch (JSONException e) {
                Logger.e("saveOfflineDownloadStatus JSONException e =" + e.getMessage());
            }

            String key = OfflinePaths.getCacheKey(htmlUrl);
            String offlineDownloadInfo = jsonObject.toString();
            Logger.d("saveOfflineDownloadStatus htmlUrl=" + htmlUrl);
            Logger.d("saveOfflineDownloadStatus key=" + key);
            Logger.d("saveOfflineDownloadStatus offlineDownloadInfo=" + offlineDownloadInfo);
            cache.putString(key, offlineDownloadInfo);
        }
    }

    /**
     * False when there is no record or no downComplete field.
     */
    public static boolean isDownloadComplete(Context context, String htmlUrl) {
        JSONObject offlineDownloadInfo = getDownloadInfo(context, htmlUrl);
        if (offlineDownloadInfo != null) {
            return offlineDownloadInfo.optBoolean("downComplete");
        }
        return false;
    }

    /**
     * A missing key reads as empty, so both an absent record and an unparsable one end as null;
     * the unparsable case is logged first.
     */
    private static JSONObject getDownloadInfo(Context context, String htmlUrl) {
        OfflineCacheStore cache = OfflineCacheStore.getInstance(context.getApplicationContext());
        if (cache != null) {
            String key = OfflinePaths.getCacheKey(htmlUrl);
            String offlineDownloadInfo = cache.getString(key);
            Logger.d("getOfflineDownloadInfo htmlUrl=" + htmlUrl);
            Logger.d("getOfflineDownloadInfo key=" + key);
            Logger.d("getOfflineDownloadInfo offlineDownloadInfo=" + offlineDownloadInfo);
            if (TextUtils.isEmpty(offlineDownloadInfo)) {
                return null;
            }

            try {
                return new JSONObject(offlineDownloadInfo);
            } catch (JSONException e) {
                Logger.e("getOfflineDownloadInfo JSONException e =" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Same rules as getFileMd5: null without a record, the empty string without the field.
     */
    public static String getOfflineDirPath(Context context, String htmlUrl) {
        JSONObject offlineDownloadInfo = getDownloadInfo(context, htmlUrl);
        if (offlineDownloadInfo != null) {
            return offlineDownloadInfo.optString("offlineDirPath");
        }
        return null;
    }
}
