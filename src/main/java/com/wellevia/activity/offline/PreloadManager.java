/*
 * Fetches a JSON list of preload entries, picks the one whose appId matches the running app, and
 * prefetches its zips and images so pages can later be served from local files. initLoad reads the
 * config in a background task, records the entry's url in preloadUrl, and submits the zip and
 * image work as further background tasks before calling back. Zips are downloaded through
 * ZipManager when missing or stale and unpacked with UnZipManager; images and single files go
 * through downloadAndCacheFile into WebViewCacheManager. loadLocalFolderFile and downloadAsync let
 * callers resolve single files, preferring an unpacked copy and otherwise downloading.
 */
package com.wellevia.activity.offline;

import android.text.TextUtils;

import com.wellevia.activity.bean.open.PreloadResourceData;
import com.wellevia.activity.bean.open.PreloadZipInfo;
import com.wellevia.activity.cache.WebViewCacheManager;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.offline.callback.OnCompleteCallback;
import com.wellevia.activity.offline.callback.OnUnzipListener;
import com.wellevia.activity.thread.SingleThreadExecutor;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;
import com.wellevia.activity.utils.StreamUtils;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Preloads the configured zip packages and images for the current app.
 */
public class PreloadManager {
    /**
     * Written from the background thread in initLoad and read by getPreloadUrl without
     * synchronization.
     */
    private String preloadUrl = "";
    private PreloadManager() {
    }

    /**
     * The holder class gives lazy, thread-safe creation of the single instance.
     */
    private static class PreloadManagerHolder {
        private static final PreloadManager INSTANCE = new PreloadManager();
    }

    public static PreloadManager getInstance() {
        return PreloadManagerHolder.INSTANCE;
    }

    /**
     * All background work in this class goes through this one method, so each submitted Runnable
     * is a separate task on SingleThreadExecutor.
     */
    private void runOnBackground(Runnable runnable) {
        SingleThreadExecutor.executeOnSingleThread(runnable);
    }

    private void preloadImages(final List<String> urls) {
        if (urls != null && urls.size() > 0) {
            runOnBackground(new Runnable() {
                @Override
                public void run() {
                    long downStartTime = 0;
                    for (String url : urls) {
                        Logger.e("downloadPreloadImg url = " + url);
                        // Only non-empty urls not already held by WebViewCacheManager are fetched.
                        // Each download is timed in nanoseconds and reported with code 0 on
                        // success, or with -502 and a message when downloadAndCacheFile returns an
                        // empty path.
                        if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(WebViewCacheManager.getInstance().get(url))) {
                            downStartTime = System.nanoTime();
                            if (!TextUtils.isEmpty(downloadAndCacheFile(url))) {
                                DfgaManager.getInstance().reportPreDownloadResource(url, System.nanoTime() - downStartTime, 0, "");
                            } else {
                                DfgaManager.getInstance().reportPreDownloadResource(url, System.nanoTime() - downStartTime, -502, "download preload img fail.");
                            }
                        }
                    }
                }
            });
        }
    }

    private void downloadZips(final List<PreloadZipInfo> preloadZipInfoList) {
        if (preloadZipInfoList != null && preloadZipInfoList.size() > 0) {
            runOnBackground(new Runnable() {
                @Override
                public void run() {
                    for (PreloadZipInfo preloadZipInfo : preloadZipInfoList) {
                        Logger.i("downloadZip preloadZipInfo = " + preloadZipInfo);
                        // Entries without an MD5 are skipped, since neither a local nor a
                        // downloaded zip could be checked against them.
                        if (TextUtils.isEmpty(preloadZipInfo.getMd5())) {
                            continue;
                        }
                        // The zip file and its unpack folder are both named by the MD5 of the
                        // entry's page url, not of its zip url, so on external storage they share
                        // a base name such as activityOfflineFolder/<hash>.zip and
                        // activityOfflineFolder/<hash>.
                        String zipLocalPath = ZipManager.getInstance().getZipPath(SdkEnvironment.getInstance().getAppContext(), preloadZipInfo.getUrl());
                        if (TextUtils.isEmpty(zipLocalPath)) {
                            Logger.e("downloadZip zipLocalPath getPath is null.");
                            // Returning here, rather than continuing, ends the loop, so the
                            // remaining entries in the list are not processed.
                            return;
                        }
                        String zipLocalDir = ZipManager.getInstance().getCachePath(SdkEnvironment.getInstance().getAppContext(), preloadZipInfo.getUrl());
                        if (TextUtils.isEmpty(zipLocalDir)) {
                            Logger.e("downloadZip zipLocalDir getPath is null.");
                            return;
                        }

                        // Download when the zip is missing or its MD5 does not match
                        boolean needDownloadZip = false;
                        // The MD5 comparison below is case-sensitive. A path that exists as a
                        // folder matches neither branch and is passed on unchanged.
                        File needDownloadZipFile = new File(zipLocalPath);
                        if (!needDownloadZipFile.exists()) {
                            needDownloadZip = true;
                        } else if (needDownloadZipFile.exists() && needDownloadZipFile.isFile() && !TextUtils.equals(HashUtils.md5(needDownloadZipFile), preloadZipInfo.getMd5())) {
                            needDownloadZip = true;
                        }

                        // -1 marks that nothing was downloaded; timing is reported only when a
                        // download actually ran, and a zip already on disk is unpacked without a
                        // report.
                        long downStart = -1L;
                        String zipLocalPathTemp;
                        if (needDownloadZip) {
                            Logger.d("needDownloadZip event ");
                            downStart = System.nanoTime();
                            // downloadZip returns an empty string on any failure; new File("")
                            // does not exist, so that case falls into the else branch below.
                            zipLocalPathTemp = ZipManager.getInstance().downloadZip(SdkEnvironment.getInstance().getAppContext(), preloadZipInfo.getUrl(), preloadZipInfo.getZipUrl(), preloadZipInfo.getMd5());
                        } else {
                            zipLocalPathTemp = needDownloadZipFile.getAbsolutePath();
                        }
                        Logger.d("downloadZip zipLocalPathTemp = " + zipLocalPathTemp);
                        if (new File(zipLocalPathTemp).exists()) {
                            if (downStart > 0) {
                                DfgaManager.getInstance().reportPreDownloadZip(preloadZipInfo.getUrl(), System.nanoTime() - downStart, 0, "");
                            }
                            // Unpacks into the folder named by getCachePath. The listener only
                            // logs, so unzip failures are not reported any further.
                            UnZipManager.getInstance().unzip(zipLocalPathTemp, zipLocalDir, new OnUnzipListener() {
                                @Override
                                public void onUnzipSuccess() {
                                    Logger.d("downloadZip onUnzipSuccess.");
                                }

                                @Override
                                public void onUnzipFail(String msg) {
                                    Logger.d("downloadZip onUnzipFail. message = " + msg);
                                }
                            });
                        } else {
                            Logger.e("zipLocalPathTemp don't exist.");
                            if (downStart > 0) {
                                DfgaManager.getInstance().reportPreDownloadZip(preloadZipInfo.getUrl(), System.nanoTime() - downStart, -502, "download zip url error.");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Downloads the url and stores it in the web view cache.
     *
     * @return the local path, or an empty string on failure
     */
    public String downloadAndCacheFile(String remoteUrl) {
        Logger.d("downloadAndCacheFile start.");
        try {
            // The body is read fully into memory before it is handed to WebViewCacheManager.
            // HttpURLConnection throws IOException from getInputStream for 4xx and 5xx responses,
            // so those end in the empty-string return.
            URL url = new URL(remoteUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            byte[] data = StreamUtils.toByteArray(urlConnection.getInputStream());
            String fileLocalPath = WebViewCacheManager.getInstance().put(remoteUrl, data);
            Logger.d("downloadAndCacheFile remoteUrl = " + remoteUrl + ", localPath = " + fileLocalPath);
            return fileLocalPath;
        } catch (MalformedURLException e) {
            Logger.e("downloadAndCacheFile MalformedURLException msg = " + e.getMessage() + ", remoteUrl = " + remoteUrl);
        } catch (IOException e) {
            Logger.e("downloadAndCacheFile IOException msg = " + e.getMessage() + ", remoteUrl = " + remoteUrl);
        }
        // Only MalformedURLException and IOException are caught; other runtime exceptions reach
        // the caller.
        return "";
    }

    /**
     * Looks up a file next to the local html file, falling back to downloading it.
     */
    public String loadLocalFolderFile(String preUrl, String zipLocalPath, String fileSrc) {
        Logger.d("loadLocalFolderFile preSuffix =" + preUrl + ", htmlLocalFile = " + zipLocalPath + ", loadFileUrl = " + fileSrc);
        if (zipLocalPath.startsWith("file://")) {
            String localFolder = zipLocalPath.substring("file://".length(), zipLocalPath.lastIndexOf("/") + 1);
            // replace removes every occurrence of preUrl, not just a leading one; if preUrl does
            // not occur, the whole fileSrc is used as the name.
            String fileName = fileSrc.replace(preUrl, "");
            File findFile = new File(localFolder + File.separator + fileName);
            // A name that resolves outside the folder, for example through ../ segments, is not
            // served from disk and is downloaded instead, as is a file that does not exist.
            if (isInsideFolder(new File(localFolder), findFile) && findFile.exists()) {
                Logger.d("loadLocalFolderFile findFile.exists.");
                return findFile.getAbsolutePath();
            } else {
                return downloadAndCacheFile(fileSrc);
            }
        } else {
            return downloadAndCacheFile(fileSrc);
        }
    }

    /**
     * Compares canonical paths, which resolve . and .. segments and symbolic links. The separator
     * is appended so that /data/p does not count as containing /data/pq/x. Any IOException while
     * resolving returns false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            if (!folderPath.endsWith(File.separator)) {
                folderPath += File.separator;
            }
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fetches the preload configuration and starts preloading for the matching app.
     */
    public void initLoad(final OnCompleteCallback callback) {
        Logger.d("NewOfflineManager initLoad()");

        runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String fileurl = "";
                    // A host the game set replaces the given ones. Environment 0 selects the
                    // first config host. Every other value selects the second one.
                    if (!TextUtils.isEmpty(DomainManager.getInstance().getPreloadHost())) {
                        fileurl = DomainManager.getInstance().getPreloadHost() + "/activities/sdk/sdkaccelerate.json";
                    } else if (SdkEnvironment.getInstance().getEnv() == 0) {
                        fileurl = "https://event-assets.example/activities/sdk/sdkaccelerate.json";
                    } else {
                        fileurl = "https://sdk-assets.example/activities/sdk/sdkaccelerate.json";
                    }
                    URL url = new URL(fileurl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestProperty("Connection", "Keep-Alive");
                    // getResponseCode sends the request and waits for the status. getInputStream
                    // below throws for 4xx and 5xx, so those land in the IOException catch, and
                    // the else branch only sees other non-200 codes.
                    int code = urlConnection.getResponseCode();
                    Logger.e("NewOfflineManager  [" + fileurl + " request responseCode] code : " + code);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    StringBuilder stringBuilder = new StringBuilder();
                    // readLine drops line breaks, so the body is joined into one string without
                    // them before parsing.
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    if (code == 200) {
                        // The body must be a JSON array of PreloadResourceData; a null or empty
                        // list skips the loop and is only logged.
                        List<PreloadResourceData> preloadResourceDataList = (List<PreloadResourceData>) JsonUtils.fromJson(stringBuilder.toString(), new TypeToken<List<PreloadResourceData>>() {}.getType());
                        if (preloadResourceDataList != null && preloadResourceDataList.size() > 0) {
                            for (PreloadResourceData preloadResourceData : preloadResourceDataList) {
                                Logger.d("NewOfflineManager  preloadResourceData = " + preloadResourceData);
                                // Only the first entry whose appId equals the running app's is
                                // used, and the break ignores later matches. If none matches, or
                                // the request or parsing fails, callback is never called.
                                if (TextUtils.equals(SdkEnvironment.getInstance().getAppId(), preloadResourceData.getAppId())) {
                                    // preloadUrl is set before the callback, so getPreloadUrl
                                    // already returns the new value inside onComplete.
                                    preloadUrl = preloadResourceData.getUrl();
                                    // Zips and images are submitted as separate background tasks,
                                    // and the callback is called right after they are submitted.
                                    downloadZips(preloadResourceData.getZipUrls());

                                    preloadImages(preloadResourceData.getImageUrl());

                                    if (callback != null) {
                                        callback.onComplete(preloadUrl);
                                    }
                                    break;
                                }
                            }
                        }
                        Logger.d("NewOfflineManager request success. preloadResourceDataList = " + preloadResourceDataList);
                    } else {
                        Logger.d("NewOfflineManager init request error. code = " + code + ", stringBuilder = " + stringBuilder.toString());
                    }
                } catch (IOException e) {
                    Logger.d("NewOfflineManager init IOException. e.msg = " + e.getMessage());
                } catch (Exception e) {
                    Logger.d("NewOfflineManager init Exception. e.msg = " + e.getMessage());
                }
            }
        });

    }

    /**
     * Downloads and caches the url in the background, then reports the local path.
     */
    public void downloadAsync(final String url, final OnCompleteCallback callback) {
        runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Gets an empty string on a failed download and passes it on unchanged, so callers
                // must check for it.
                String localFilePath = PreloadManager.this.downloadAndCacheFile(url);
                if (callback != null) {
                    callback.onComplete(localFilePath);
                }
            }
        });
    }

    /**
     * Stays empty until initLoad finds a matching entry.
     */
    public String getPreloadUrl() {
        return preloadUrl;
    }

    /**
     * Whether the url requests zip loading (loadtype=2).
     */
    public boolean isZipLoadType(String url) {
        return TextUtils.equals("2", NetUtils.getQueryParam(url, "loadtype"));
    }
}
