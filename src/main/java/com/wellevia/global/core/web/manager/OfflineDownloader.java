/*
 * Downloads one file over HTTP to a local path on the calling thread, reports progress to a
 * listener, then verifies the file against an expected MD5. It creates missing parent directories
 * and the file itself, streams the body in 1 KB reads, and sends exactly one outcome to the
 * listener. The outcome is success when the hashes match, and failure on a hash mismatch, a
 * filesystem error or any exception.
 */
package com.wellevia.global.core.web.manager;

import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.offline.callback.OnDownloadListener;
import com.wellevia.activity.utils.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 离线包下载器
 */

public class OfflineDownloader {

    public static OfflineDownloader getInstance() {
        return OfflineDownloaderHolder.INSTANCE;
    }

    private OfflineDownloader() {
    }

    /**
     * 下载文件
     */
    public void download(String url, String filePath, String md5, OnDownloadListener listener) {
        // The whole transfer blocks until done, so callers must not invoke this on the main
        // thread.
        try {
            URL urlobj = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlobj.openConnection();

            InputStream is = conn.getInputStream();
            File file = new File(filePath);
            Logger2.debug("OfflineManager Download file=" + file.getAbsolutePath());

            // A path without a parent makes getParentFile return null; the resulting
            // NullPointerException is caught below and reported as a failure.
            if (!file.getParentFile().exists()) {
                Logger2.debug("OfflineManager creating parent directory: " + file.getParentFile().getAbsolutePath());
                if (!file.getParentFile().mkdirs()) {
                    Logger2.error("OfflineManager created parent directory failed.");
                    if (listener != null) {
                        listener.onDownLoadFail("created parent directory failed.");
                    }
                    return;
                }
            }
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    Logger2.error("OfflineManager created download file failed.");
                    if (listener != null) {
                        listener.onDownLoadFail("created download file failed.");
                    }
                    return;
                }
            }

            // Opening the stream truncates any existing file at this path before the new bytes are
            // written.
            FileOutputStream fos = new FileOutputStream(file);

            // getContentLength returns -1 when the server sends no length, and then the computed
            // percentages come out negative.
            long fileSize = conn.getContentLength();

            byte[] buffer = new byte[1024];
            long currentSize = 0;
            int length = 0;
            int count = 0;
            while ((length = is.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
                currentSize += length;
                // Percent rounded half-up to two places; 51200 of 102400 bytes gives 50.00.
                BigDecimal progress = BigDecimal.valueOf(currentSize * 100.0 / fileSize).setScale(2, BigDecimal.ROUND_HALF_UP);
                // Progress goes out on the first read and every 50th after it (counts 0, 50,
                // 100...), not on every chunk.
                if (count % 50 == 0) {
                    Logger2.debug("OfflineManager Progress：" + progress.doubleValue()
                            + " currentSize: " + formatSize(currentSize) + " fileSize: " + formatSize(fileSize));
                    if (listener != null) {
                        listener.onDownLoadProgress(progress.doubleValue());
                    }
                }
                count++;
            }

            is.close();
            fos.close();
            conn.disconnect();
            String fileMd5 = HashUtils.getFileMd5(file);
            Logger2.debug("OfflineManager Download file fileMd5 = " + fileMd5);
            Logger2.debug("OfflineManager Download file remoteMd5 = " + md5);
            // Hashes are compared case-insensitively; a null or mismatched expected md5 ends as
            // onDownLoadFail.
            if (fileMd5 != null && !TextUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(md5)) {
                if (listener != null) {
                    listener.onDownLoadSuccess();
                }
            } else {
                if (listener != null) {
                    listener.onDownLoadFail("onDownLoadFail md5 not same.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                // The message passed on may be null, since some exceptions carry none.
                listener.onDownLoadFail(e.getMessage());
            }
        }
    }

    private static class OfflineDownloaderHolder {
        private static final OfflineDownloader INSTANCE = new OfflineDownloader();
    }

    /**
     * Picks the largest unit not exceeding the size and rounds half-up to two decimals. For
     * example, 500 gives "500b", 1536 gives "1.5kb", and 3145728 gives "3.0mb".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "b";
        } else if (size >= 1024 && size < 1024 * 1024) {
            float value = BigDecimal.valueOf(size / 1024.0).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            return value + "kb";
        } else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
            float value = BigDecimal.valueOf(size / 1024.0 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            return value + "mb";
        } else {
            float value = BigDecimal.valueOf(size / 1024.0 / 1024 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            return value + "gb";
        }
    }
}
