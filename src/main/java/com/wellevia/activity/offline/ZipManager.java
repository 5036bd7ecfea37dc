/*
 * Works out where a preloaded zip and its unpacked folder live in the app's cache, and downloads a
 * zip there with an MD5 check. Both paths are named by the MD5 of the page url, so getZipPath and
 * getCachePath for the same url point at a <hash>.zip file and a <hash> folder. downloadZip reuses
 * a local zip whose MD5 already matches; otherwise it streams the zip url into that path and
 * returns the path only when the new file's MD5 matches. Every failure returns an empty string.
 */
package com.wellevia.activity.offline;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SizeFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

public class ZipManager {
    private ZipManager () {
    }

    /**
     * The holder class gives lazy, thread-safe creation of the single instance.
     */
    private static class ZipManagerHolder {
        private static final ZipManager INSTANCE = new ZipManager();
    }

    public static ZipManager getInstance() {
        return ZipManagerHolder.INSTANCE;
    }

    public String getCachePath(Context context, String preloadUrl) {
        String cachePath = "";
        // Uses external storage when it is mounted or built in, otherwise the internal cache; a
        // null context or a missing cache dir returns an empty path.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (context != null && context.getExternalCacheDir() != null) {
                cachePath = context.getExternalCacheDir().getPath() + File.separator + "activityOfflineFolder";
            } else {
                return cachePath;
            }
        } else {
            if (context != null && context.getCacheDir() != null) {
                // Unlike the external branch and getZipPath, this branch has no
                // activityOfflineFolder level, so internal paths are <cache>/<hash> while the zip
                // sits at <cache>/activityOfflineFolder/<hash>.zip.
                cachePath = context.getCacheDir().getPath();
            } else {
                return cachePath;
            }
        }

        cachePath += File.separator + HashUtils.md5(preloadUrl);
        return cachePath;
    }

    public String downloadZip(Context context, String preloadUrl, String zipUrl, String remoteMd5) {
        String filePath = getZipPath(context, preloadUrl);
        if (TextUtils.isEmpty(filePath)) {
            Logger.e("downLoad getPath is null.");
            return "";
        }

        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Without an expected MD5 the download is refused; the return still passes through
            // finally, where all resources are still null.
            if (TextUtils.isEmpty(remoteMd5)) {
                return "";
            }
            Logger.d("DownloadZipManager Download filePath = " + filePath);

            File file = new File(filePath);
            if (file.exists()) {
                String localFileMd5 = HashUtils.md5(file);
                // This shortcut compares case-sensitively, while the check after the download
                // ignores case.
                if (TextUtils.equals(remoteMd5, localFileMd5)) {
                    // Already downloaded and intact
                    return filePath;
                }
            }

            URL u = new URL(zipUrl);
            conn = (HttpURLConnection) u.openConnection();
            is = conn.getInputStream();

            Logger.d("DownloadZipManager Download file=" + file.getAbsolutePath());
            if (!file.getParentFile().exists()) {
                Logger.d("DownloadZipManager creating parent directory: " + file.getParentFile().getAbsolutePath());
                if (!file.getParentFile().mkdirs()) {
                    Logger.e("DownloadZipManager created parent directory failed.");
                    return "";
                }
            }
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    Logger.e("DownloadZipManager created download file failed.");
                    return "";
                }
            }

            // Truncates the stale or empty file before writing.
            fos = new FileOutputStream(file);
            long fileSize = conn.getContentLength();
            byte[] byt = new byte[1024];
            int n = 0;
            long currentSize = 0;
            // Progress is logged every 50 chunks
            int i = 0;
            while ((n = is.read(byt)) > 0) {
                fos.write(byt, 0, n);
                currentSize += n;
                BigDecimal pross = BigDecimal
                        .valueOf(currentSize * 100.0 / fileSize)
                        .setScale(2, 4);
                // Logs progress on chunks 0, 50, 100 and so on; nothing is reported to the caller.
                if (i % 50 == 0) {
                    Logger.d("DownloadZipManager Progress\uff1a" + pross.doubleValue()
                            + " currentSize: " + SizeFormatter.format(currentSize)
                            + " fileSize: " + SizeFormatter.format(fileSize));
                }
                i++;
            }
            // Closed here so the MD5 below reads a fully flushed file; the finally block repeats
            // the cleanup for early returns and exceptions.
            is.close();
            fos.close();
            conn.disconnect();
            String fileMd5 = HashUtils.md5(file);
            Logger.d("DownloadZipManager Download file fileMd5 = " + fileMd5);
            Logger.d("DownloadZipManager Download file remoteMd5 = " + remoteMd5);
            // A mismatch leaves the bad file in place, so the next call finds a wrong MD5 and
            // downloads again.
            if (fileMd5 == null || TextUtils.isEmpty(fileMd5) || !fileMd5.equalsIgnoreCase(remoteMd5)) {
                return "";
            }

            return filePath;
        } catch (Exception e) {
            Logger.e("DownloadZipManager onDownLoadFail exception msg = " + e.getMessage());
            return "";
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public String getZipPath(Context context, String preloadUrl) {
        StringBuilder cachePath = new StringBuilder();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (context != null && context.getExternalCacheDir() != null) {
                cachePath.append(context.getExternalCacheDir().getPath()).append(File.separator).append("activityOfflineFolder");
            } else {
                return "";
            }
        } else {
            if (context != null && context.getCacheDir() != null) {
                cachePath.append(context.getCacheDir().getPath()).append(File.separator).append("activityOfflineFolder");
            } else {
                return "";
            }
        }
        // For url u the result is <base>/activityOfflineFolder/md5(u).zip in both storage
        // branches.
        cachePath.append(File.separator).append(HashUtils.md5(preloadUrl)).append(".zip");
        return cachePath.toString();
    }
}
