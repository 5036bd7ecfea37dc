/*
 * Reads and writes a per-page record of an installed offline package in OfflineCache, keyed by a
 * hash of the page url. The record is the server's update JSON plus a completion flag, the unzip
 * directory and a save time. The getters each parse the stored record afresh and return a default
 * when there is none.
 */
package com.wellevia.global.core.web.offline;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDownloadStatus {

  /**
   * 根据url获取已保存的离线资源md5
   *
   * @param htmlUrl   离线页面的url
   */
  public static String getOfflineMd5(Context context, String htmlUrl) {
    JSONObject jobj = getOfflineInfo(context, htmlUrl);
    if (jobj != null) {
      // optString gives an empty string, not null, when a record exists but has no md5 entry.
      return jobj.optString("filemd5");
    }
    return null;
  }

  public static boolean isDownloadComplete(Context context, String htmlUrl) {
    JSONObject jobj = getOfflineInfo(context, htmlUrl);
    if (jobj != null) {
      return jobj.optBoolean("downComplete");
    }
    return false;
  }

  /**
   * Returns null when there is no cache instance, no stored value, or a value that isn't valid
   * JSON, so callers treat all three as no record.
   */
  private static JSONObject getOfflineInfo(Context context, String htmlUrl) {
    OfflineCache cache = OfflineCache.getInstance(context.getApplicationContext());
    if (cache != null) {
      String key = OfflinePaths.hashName(htmlUrl);
      String offlineDownloadInfo = cache.getValue(key);

      Logger2.debug("getOfflineDownloadInfo htmlUrl=" + htmlUrl);
      Logger2.debug("getOfflineDownloadInfo key=" + key);
      Logger2.debug("getOfflineDownloadInfo offlineDownloadInfo=" + offlineDownloadInfo);

      if (!TextUtils.isEmpty(offlineDownloadInfo)) {
        try {
          return new JSONObject(offlineDownloadInfo);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }

  public static String getOfflineDirPath(Context context, String htmlUrl) {
    JSONObject jobj = getOfflineInfo(context, htmlUrl);
    if (jobj != null) {
      return jobj.optString("offlineDirPath");
    }
    return null;
  }

  /**
   * 解压完毕，保存离线文件下载相关信息
   */
  public static void saveOfflineStatus(Context context, String htmlUrl, String fileUpdateJson,
      String offlineDirPath) {
    OfflineCache cache = OfflineCache.getInstance(context.getApplicationContext());
    if (cache != null) {
      JSONObject jsonObject = null;
      // no update json (none fetched for this url in this process): nothing to save
      if (TextUtils.isEmpty(fileUpdateJson)) {
        return;
      }
      try {
        jsonObject = new JSONObject(fileUpdateJson);
        // Added after the update fields, so these keys replace any the server sent under the same
        // names.
        jsonObject.put("downComplete", true);
        jsonObject.put("offlineDirPath", offlineDirPath);
        jsonObject.put("offlineTimestamp", System.currentTimeMillis());
      } catch (JSONException e) {
        e.printStackTrace();
        return;
      }
      String key = OfflinePaths.hashName(htmlUrl);
      // fileUpdateJson parsed successfully, so jsonObject is non-null here.
      String offlineDownloadInfo = jsonObject.toString();

      Logger2.debug("saveOfflineDownloadStatus htmlUrl=" + htmlUrl);
      Logger2.debug("saveOfflineDownloadStatus key=" + key);
      Logger2.debug("saveOfflineDownloadStatus offlineDownloadInfo=" + offlineDownloadInfo);

      // Overwrites any earlier record for the page, so the newest unzip's md5 and directory are
      // what later checks compare against.
      cache.putValue(key, offlineDownloadInfo);
    }
  }
}
