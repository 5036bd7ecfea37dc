/*
 * Decides whether a page url is served from a local unpacked package, and keeps those packages
 * current in the background. getUrlByOffline maps an url whose loadtype parameter is 1 to a file
 * url when the page's status record says complete and its directory exists, and each such lookup
 * starts an update check. A check fetches the update JSON, compares its MD5 with the saved one
 * and, on mismatch, downloads the zip. After download, unzipping runs only while unzipAllowed is
 * set, and a successful unzip saves the status record.
 */
package com.wellevia.global.core.web.offline;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.FileUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.UrlUtils;
import com.wellevia.global.core.web.manager.OfflineDownloader;
import com.wellevia.global.core.web.offline.callback.OnDownloadListener;
import com.wellevia.global.core.web.offline.callback.OnUnzipListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 离线包管理类
 *
 */
public class OfflineManager {

  // 离线缓存目录上限：700MB
  private static final long MAX_OFFLINE_CACHE_SIZE = 734003200L;

  /**
   * Set while an unzip is pending or running; getUrlByOffline then returns the online url so a
   * page isn't loaded from files being replaced.
   */
  private volatile boolean inUnzip;
  private volatile boolean downloading;
  /**
   * Cleared when a page lookup starts an update check and set by preDownloadHtmlResource or
   * unzipCurrentFile; a download that finishes while it is clear leaves its zip for
   * unzipCurrentFile.
   */
  private volatile boolean unzipAllowed;
  /**
   * Query-free url of the last page looked up, which unzipCurrentFile unpacks.
   */
  private String currentHtmlUrl;
  /**
   * Urls already checked in this process; checkFileUpdateNet does its work at most once per url.
   */
  private HashMap<String, Boolean> checkedUrls = new HashMap<>();
  /**
   * Update JSON per page, kept from the check until a successful unzip writes it as the status
   * record.
   */
  private final ConcurrentHashMap<String, String> fileUpdateJsons = new ConcurrentHashMap<>();
  /**
   * Makes the cache size check run only on the first offline lookup.
   */
  private boolean needCacheCheck = true;

  private OfflineManager() {
  }

  private static class InstanceHolder {
    private static final OfflineManager INSTANCE = new OfflineManager();
  }

  public static OfflineManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private void preDownloadOffline(final Context context, final String htmlUrl) {
    if (context == null || TextUtils.isEmpty(htmlUrl)) {
      Logger2.error("OfflineManager  preDownloadOffline invalid:"
          + " htmlUrl =" + htmlUrl);
      return;
    }
    // 检查更新期间暂不允许解压
    unzipAllowed = false;
    // The check does network I/O, so it runs off the caller's thread.
    runInBackground(new Runnable() {
      @Override
      public void run() {
        checkFileUpdateNet(context, htmlUrl);
      }
    });
  }

  private boolean isHtmlUrlLoadOnline(String htmlUrl) {
    String loadType = UrlUtils.getQueryParameter(htmlUrl, "loadtype");
    Logger2.debug("OfflineManager  isHtmlUrlLoadOnline loadType=" + loadType);
    return !"1".equals(loadType);
  }

  public String getUrlByOffline(Context context, String offlineHTMLUrl) {
    if (context == null || TextUtils.isEmpty(offlineHTMLUrl)) {
      Logger2.error("OfflineManager  getUrlByOffline invalid:"
          + " htmlUrl =" + offlineHTMLUrl + " context=" + context);
      return offlineHTMLUrl;
    }
    if (isHtmlUrlLoadOnline(offlineHTMLUrl)) {
      Logger2.debug("OfflineManager  isHtmlUrlLoadOnline true.");
      return offlineHTMLUrl;
    }
    if (needCacheCheck) {
      checkOfflineCacheSize(context);
      needCacheCheck = false;
    }
    // Drops the query at the last '?' so the page is identified without its parameters; they are
    // reattached to the local url below.
    String htmlUrl = offlineHTMLUrl.substring(0, offlineHTMLUrl.lastIndexOf("?"));
    currentHtmlUrl = htmlUrl;
    Logger2.debug("OfflineManager getUrlByOffline htmlUrl=" + htmlUrl);
    if (inUnzip) {
      Logger2.debug("OfflineManager  getUrlByOffline mInUnZip =" + inUnzip + ", htmlUrl=" + htmlUrl);
      return offlineHTMLUrl;
    }
    // isOfflineReady also starts the background update check, so an update found now takes effect
    // only on a later lookup.
    if (isOfflineReady(context, htmlUrl)) {
      String queryString = getQueryString(offlineHTMLUrl);
      String lastUrl = htmlUrl.substring(htmlUrl.lastIndexOf("/") + 1);
      String filePath = OfflinePaths.getDirPath(context, htmlUrl);
      String localUrl = "file://" + filePath + lastUrl;
      Logger2.debug("OfflineManager  getUrlByOffline localUrl =" + localUrl);
      Logger2.debug("OfflineManager  getUrlByOffline paramUrl =" + queryString);
      Logger2.debug("OfflineManager  getUrlByOffline lastUrl =" + lastUrl);
      if (!TextUtils.isEmpty(queryString)) {
        localUrl = localUrl + queryString;
      }
      return localUrl;
    } else {
      return offlineHTMLUrl;
    }
  }

  public boolean isOfflineReady(Context context, String htmlUrl) {
    boolean isReady = OfflineDownloadStatus.isDownloadComplete(context, htmlUrl);
    String outPutDir = OfflineDownloadStatus.getOfflineDirPath(context, htmlUrl);
    preDownloadOffline(context, htmlUrl);
    // A complete flag alone isn't enough; the directory must still exist, since the cache size
    // check can delete it.
    if (outPutDir == null || TextUtils.isEmpty(outPutDir) || !new File(outPutDir).exists()) {
      return false;
    }
    return isReady;
  }

  private String getQueryString(String url) {
    String paramUrl = null;
    if (!TextUtils.isEmpty(url) && url.contains("?")) {
      paramUrl = url.substring(url.indexOf('?'));
    }
    return paramUrl;
  }

  public void checkFileUpdateNet(Context context, String htmlUrl) {
    Boolean isInMap = checkedUrls.get(htmlUrl);
    if (isInMap != null && isInMap) {
      Logger2.debug(
          "OfflineManager  checkFileUpdateNet isInMap=" + isInMap + ", htmlUrl=" + htmlUrl);
      return;
    }
    // Marked before the fetch, so an empty or invalid response still counts as checked and is not
    // fetched again.
    checkedUrls.put(htmlUrl, true);
    String updateFileUrl = OfflinePaths.getUpdateJsonPath(htmlUrl);
    Logger2.debug("OfflineManager  htmlUrl=" + htmlUrl);
    Logger2.debug("OfflineManager  requestUrl=" + updateFileUrl);

    String result = HttpFetcher.fetchText(updateFileUrl);

    Logger2.debug("OfflineManager  result=" + result);
    if (TextUtils.isEmpty(result)) {
      Logger2.debug("OfflineManager  FileUpdate json empty.");
      return;
    }
    FileUpdateBean fileUpdateBean = FileUpdateBean.fromJson(result);
    // All three fields are required; a response missing any of them is ignored.
    if (fileUpdateBean == null || TextUtils.isEmpty(fileUpdateBean.getFileversion())
        || TextUtils.isEmpty(fileUpdateBean.getFileurl())
        || TextUtils.isEmpty(fileUpdateBean.getFilemd5())) {
      Logger2.debug("OfflineManager  FileUpdate json invalid.");
      return;
    }
    //保存当前更新信息，解压成功后写入下载状态
    fileUpdateJsons.put(htmlUrl, fileUpdateBean.toJson());
    checkLocalFileAndDownload(context, htmlUrl, fileUpdateBean);
  }

  public void preDownloadHtmlResource(final Context context, final List<String> htmlUrls) {
    if (context == null || htmlUrls == null || htmlUrls.size() <= 0) {
      Logger2.error("OfflineManager  preDownloadHtmlResource invalid:"
          + " htmlUrlList =" + htmlUrls);
      return;
    }
    unzipAllowed = true;
    runInBackground(new Runnable() {
      @Override
      public void run() {
        for (String url : htmlUrls) {
          if (TextUtils.isEmpty(url)) {
            continue;
          }
          // The query is cut at the last '?' to match the key that page lookups use.
          if (url.contains("?")) {
            url = url.substring(0, url.lastIndexOf("?"));
          }
          checkFileUpdateNet(context, url);
        }
      }
    });
  }

  private void checkLocalFileAndDownload(Context context, String htmlUrl,
      FileUpdateBean fileUpdateBean) {
    if (fileUpdateBean == null || TextUtils.isEmpty(fileUpdateBean.getFilemd5())) {
      Logger2.error("OfflineManager  fileUpdateBean is invalid.");
      return;
    }
    String filePath = OfflinePaths.getDirPath(context, htmlUrl);
    Logger2.debug("OfflineManager  Local file filePath = "
        + filePath);
    String md5 = OfflineDownloadStatus.getOfflineMd5(context, htmlUrl);
    Logger2.debug("OfflineManager  Local file saved md5 = "
        + md5);
    File targetDir = new File(filePath);
    Logger2.debug("OfflineManager  Net file md5 = "
        + fileUpdateBean.getFilemd5());
    // Spaces are stripped from the server MD5 and case is ignored, so "AB CD" matches a saved
    // "abcd"; a missing saved MD5 never matches, which forces a download.
    if (fileUpdateBean.getFilemd5().replaceAll(" ", "").equalsIgnoreCase(md5)
        && targetDir.exists()) {
      Logger2.debug("OfflineManager  fileUpdateBean is same to local.");
    } else {
      downloadFileUpdate(htmlUrl, fileUpdateBean, context);
    }
  }

  public void unzipFile(final Context context, final String htmlUrl) {
    // When unzipping isn't allowed the zip stays on disk, so a later unzipCurrentFile can still
    // unpack it.
    if (!unzipAllowed) {
      Logger2.debug("OfflineManager unZipFile return.");
      inUnzip = false;
      return;
    }
    final String zipFilePath = OfflinePaths.getZipPath(context, htmlUrl);
    final String outPutDir = OfflinePaths.getDirPath(context, htmlUrl);
    UnzipManager.getInstance().unzip(zipFilePath, outPutDir, new OnUnzipListener() {
      @Override
      public void onUnzipSuccess() {
        Logger2.debug(
            "OfflineManager  downloadFileUpdate onUnzipSuccess");
        OfflineDownloadStatus.saveOfflineStatus(context, htmlUrl,
            fileUpdateJsons.get(htmlUrl), outPutDir);
        FileUtil.delete(new File(zipFilePath));
        inUnzip = false;
      }

      @Override
      public void onUnzipFail(String message) {
        Logger2.error("OfflineManager  downloadFileUpdate onUnzipFail message = "
            + message);
        FileUtil.delete(new File(zipFilePath));
        inUnzip = false;
      }
    });
  }

  public void downloadFileUpdate(final String htmlUrl, FileUpdateBean fileUpdateBean,
      final Context context) {
    // Cleared on both outcomes, which lets unzipCurrentFile tell whether to unzip now or leave it
    // to the finishing download.
    downloading = true;
    final String zipFilePath = OfflinePaths.getZipPath(context, htmlUrl);
    OfflineDownloader.getInstance().download(fileUpdateBean.getFileurl(), zipFilePath,
        fileUpdateBean.getFilemd5(), new OnDownloadListener() {
          @Override
          public void onDownLoadFail(String message) {
            downloading = false;
            Logger2.error("OfflineManager  downloadFileUpdate onDownLoadFail"
                + " message=" + message);
            // The failed zip is removed, and the url stays marked as checked, so it is not fetched
            // again in this process.
            FileUtil.delete(new File(zipFilePath));
          }

          @Override
          public void onDownLoadSuccess() {
            downloading = false;
            Logger2.debug("OfflineManager  downloadFileUpdate onDownLoadSuccess"
                + " offlineFilePath=" + zipFilePath);
            unzipFile(context, htmlUrl);
          }

          @Override
          public void onDownLoadProgress(double percent) {
          }
        });
  }

  public void unzipCurrentFile(final Context context) {
    if (TextUtils.isEmpty(currentHtmlUrl)) {
      Logger2.debug("OfflineManager unZipFile mCurrentHtmUrl null.");
      return;
    }
    // While a download runs only the permission is set; the download's success handler then calls
    // unzipFile.
    if (downloading) {
      unzipAllowed = true;
      Logger2.debug("OfflineManager unZipFile mCurrentHtmUrl is downloading.");
      return;
    }
    // Raised before the task is queued so lookups fall back to the online url at once.
    inUnzip = true;
    unzipAllowed = true;
    runInBackground(new Runnable() {
      @Override
      public void run() {
        unzipFile(context, currentHtmlUrl);
      }
    });
  }

  private void runInBackground(Runnable runnable) {
    // Each task gets a new single-thread executor; shutdown lets the submitted task finish and
    // then ends the thread.
    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    singleThreadExecutor.execute(runnable);
    singleThreadExecutor.shutdown();
  }

  private void checkOfflineCacheSize(Context context) {
    String rootDirPath = OfflinePaths.getRootDir(context);
    Logger2.debug("OfflineManager  checkOfflineCacheSize path=" + rootDirPath);
    long fileSize = FileUtil.getSize(new File(rootDirPath));
    Logger2.debug("OfflineManager  checkOfflineCacheSize size=" + fileSize + " sizeMB = "
        + (fileSize >> 20));
    // The limit is 700 × 1024 × 1024 = 734003200 bytes; at or above it the status records and the
    // whole offline root are deleted, so every page loads online until its package is downloaded
    // again.
    if (fileSize - MAX_OFFLINE_CACHE_SIZE >= 0) {
      OfflineCache.getInstance(context).clear();
      FileUtil.delete(new File(rootDirPath));
      Logger2.debug("OfflineManager  checkOfflineCacheSize clear offline dir.");
    }
  }
}
