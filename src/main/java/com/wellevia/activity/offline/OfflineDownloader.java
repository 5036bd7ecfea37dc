/*
 * Streams a URL to a local file on the caller's thread and checks the result against an expected
 * MD5, reporting to an OnDownloadListener. downloadFile opens the connection, makes sure the
 * parent folder and the file exist, copies the body in 1024-byte chunks with periodic progress
 * reports, then hashes the finished file. It ends with one onDownLoadSuccess or one
 * onDownLoadFail, and every exception is turned into a failure.
 */
package com.wellevia.activity.offline;

import android.text.TextUtils;

import com.wellevia.activity.offline.callback.OnDownloadListener;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SizeFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a remote file to a local path and verifies it against an MD5 checksum.
 */
public class OfflineDownloader {
    private OfflineDownloader() {
    }

    /**
     * The holder class gives lazy, thread-safe creation of the single instance on the first
     * getInstance call.
     */
    private static class DownloaderHolder {
        private static final OfflineDownloader INSTANCE = new OfflineDownloader();
    }

    public static OfflineDownloader getInstance() {
        return DownloaderHolder.INSTANCE;
    }

    public void downloadFile(String url, String path, String remoteMd5, OnDownloadListener listener) {
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            InputStream is = conn.getInputStream();
            File file = new File(path);
            Logger.d("OfflineManager Download file=" + file.getAbsolutePath());
            // A path with no parent folder makes getParentFile return null; the resulting
            // exception is caught below and reported as a failure.
            if (!file.getParentFile().exists()) {
                Logger.d("OfflineManager creating parent directory: " + file.getParentFile().getAbsolutePath());
                if (!file.getParentFile().mkdirs()) {
                    Logger.e("OfflineManager created parent directory failed.");
                    if (listener != null) {
                        listener.onDownLoadFail("created parent directory failed.");
                    }
                    return;
                }
            }
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    Logger.e("OfflineManager created download file failed.");
                    if (listener != null) {
                        listener.onDownLoadFail("created download file failed.");
                    }
                    return;
                }
            }

            // An existing file at the path is truncated and overwritten.
            FileOutputStream fos = new FileOutputStream(file);
            long fileSize = conn.getContentLength();
            byte[] byt = new byte[1024];
            int n = 0;
            long currentSize = 0;
            // Progress is reported every 50 chunks
            int i = 0;
            while ((n = is.read(byt)) > 0) {
                fos.write(byt, 0, n);
                currentSize += n;
                // Percent to two decimals, with rounding mode 4 being ROUND_HALF_UP: 1536 of 4096
                // bytes gives 37.50. An unknown length of -1 gives a negative value, and a length
                // of 0 gives Infinity, which BigDecimal.valueOf rejects, ending in onDownLoadFail.
                BigDecimal pross = BigDecimal
                        .valueOf(currentSize * 100.0 / fileSize)
                        .setScale(2, 4);
                // Reports on chunks 0, 50, 100 and so on, so the final 100 percent is reported
                // only when the last chunk happens to land on one of these.
                if (i % 50 == 0) {
                    Logger.d("OfflineManager Progress\uff1a" + pross.doubleValue()
                            + " currentSize: " + SizeFormatter.format(currentSize)
                            + " fileSize: " + SizeFormatter.format(fileSize));
                    if (listener != null) {
                        listener.onDownLoadProgress(pross.doubleValue());
                    }
                }
                i++;
            }
            is.close();
            fos.close();
            conn.disconnect();
            String fileMd5 = HashUtils.md5(file);
            Logger.d("OfflineManager Download file fileMd5 = " + fileMd5);
            Logger.d("OfflineManager Download file remoteMd5 = " + remoteMd5);
            // The comparison ignores case. A null remoteMd5 never matches, so the download counts
            // as failed and the written file is left on disk.
            if (fileMd5 == null || TextUtils.isEmpty(fileMd5) || !fileMd5.equalsIgnoreCase(remoteMd5)) {
                if (listener != null) {
                    listener.onDownLoadFail("onDownLoadFail md5 not same.");
                }
                return;
            }

            if (listener != null) {
                listener.onDownLoadSuccess();
            }
        } catch (Exception e) {
            Logger.e("downLoad Exception e =" + e.getMessage());
            if (listener != null) {
                listener.onDownLoadFail(e.getMessage());
            }
        }
    }


}
