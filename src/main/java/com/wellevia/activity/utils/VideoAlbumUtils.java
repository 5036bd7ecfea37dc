/*
 * Saves a local video into the shared DCIM media collection and reads a video's duration and frame
 * size off the calling thread. saveVideoToAlbum chooses a route by API level. On Q and later it
 * inserts a MediaStore row built by createVideoValues, streams the file into the returned Uri
 * through copyToMediaUri, updates the row and broadcasts a scan. Before Q it copies the bytes into
 * the public DCIM folder under a timestamped name and asks MediaScannerConnection to index the
 * copy. getVideoDuration runs MediaMetadataRetriever on a ThreadExecutor worker and always hands
 * back a result, or null, through ThreadExecutor.runOnMainThread.
 */
package com.wellevia.activity.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.wellevia.activity.thread.ThreadExecutor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class VideoAlbumUtils {

    /**
     * Receives the result of getVideoDuration on the main thread; the argument is null when the
     * source could not be opened or its metadata could not be parsed.
     */
    public interface VideoInfoCallback {
        void onVideoInfoLoaded(VideoInfo videoInfo);
    }

    /**
     * Filled by getVideoDuration; duration is in milliseconds as METADATA_KEY_DURATION reports it,
     * and any value the retriever leaves out stays 0.
     */
    public static class VideoInfo {
        public int duration;
        public int width;
        public int height;
    }


    /**
     * 构建插入媒体库所需的视频信息
     */
    public static ContentValues createVideoValues(File file, long timestamp) {
        ContentValues values = new ContentValues();
        // RELATIVE_PATH only exists from Q on and places the row under DCIM; the pre-Q route
        // writes the file into DCIM itself and does not use these values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        }
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
        // One timestamp is reused for the taken, modified and added columns, so all three match.
        values.put(MediaStore.Video.Media.DATE_TAKEN, timestamp);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, timestamp);
        values.put(MediaStore.Video.Media.DATE_ADDED, timestamp);
        // The size is read from the file when this method runs; File.length gives 0 for a missing
        // file.
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }

    /**
     * 从路径中取出小写的文件扩展名
     */
    public static String getFileExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Drops everything up to the last slash, then keeps the text after the last dot;
        // "a/b/clip.MP4" gives "mp4", while "a/b/clip" has no dot, lastIndexOf gives -1, the
        // substring starts at 0 and returns "clip".
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        return fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
    }

    /**
     * Android Q 及以上时，将文件内容写入媒体库 Uri
     */
    private static void copyToMediaUri(Context context, ContentResolver resolver,
                                      File file, Uri mediaUri) throws IOException {
        // Below Q the method does nothing; its only caller is saveVideoToAlbumAfterQ.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            OutputStream outputStream = resolver.openOutputStream(mediaUri);
            Files.copy(file.toPath(), outputStream);
            outputStream.close();
            outputStream.close();
        }
    }

    /**
     * 异步读取视频的时长与宽高，结果在主线程回调，失败时回调 null
     *
     * @param filePath 本地视频资源
     */
    public static void getVideoDuration(Context context, final String filePath, final VideoInfoCallback callback) {
        // All the work runs on a worker, so the method returns at once and the callback fires
        // later.
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                boolean validMediaMeta = false;
                try {
                    // Opening by path is tried first; if that throws, the block below opens the
                    // file and passes its descriptor instead.
                    retriever.setDataSource(filePath);
                    validMediaMeta = true;
                } catch (Exception e) {
                    Logger.e("getVideoDuration setDataSource Exception exception = " + e.getMessage());
                }
                FileInputStream fileInputStream = null;
                if (!validMediaMeta) {
                    try {
                        // This stream backs the descriptor the retriever reads from, so it stays
                        // open until the metadata has been extracted.
                        fileInputStream = new FileInputStream(filePath);
                        FileDescriptor fd = fileInputStream.getFD();
                        retriever.setDataSource(fd);
                        validMediaMeta = true;
                    } catch (Exception e) {
                        Logger.e("getVideoDuration getFD Exception exception = " + e.getMessage());
                    }
                }
                try {
                    Logger.d("getVideoDuration validMediaMeta = " + validMediaMeta);
                    if (validMediaMeta) {
                        // Missing keys come back empty and are treated as 0 below; a non-numeric
                        // string makes parseInt throw, which lands in the catch and ends in the
                        // null callback.
                        String durationString = retriever.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_DURATION);
                        String widthString = retriever.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String heightString = retriever.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        Logger.d("getVideoDuration heightStr = " + heightString + ", duration = " + durationString + ", widthStr = " + widthString);
                        // Safe to release here because every value needed has already been copied
                        // into local strings.
                        retriever.release();
                        final VideoInfo videoInfo = new VideoInfo();
                        int width = 0;
                        int heightImp = 0;
                        int duration = TextUtils.isEmpty(durationString) ? 0 : Integer.parseInt(durationString);
                        if (!TextUtils.isEmpty(widthString)) {
                            width = Integer.parseInt(widthString);
                        }
                        if (!TextUtils.isEmpty(heightString)) {
                            heightImp = Integer.parseInt(heightString);
                        }
                        videoInfo.duration = duration;
                        videoInfo.width = width;
                        videoInfo.height = heightImp;
                        Logger.d("getVideoDuration runOnUIThread");
                        ThreadExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onVideoInfoLoaded(videoInfo);
                                }
                            }
                        });
                        if (fileInputStream != null) {
                            fileInputStream.close();
                        }
                        // Returning skips the shared failure path below, so the callback fires
                        // exactly once per call.
                        return;
                    } else {
                        retriever.release();
                        if (fileInputStream != null) {
                            fileInputStream.close();
                        }
                        // Throwing sends the unreadable-source case into the same catch as a parse
                        // failure, so both end in the null callback.
                        throw new IllegalArgumentException("dataResource read fail.");
                    }

                } catch (Exception e) {
                    Logger.e("getVideoDuration Exception e = " + e.getMessage());
                }
                // Only reached on failure, because the success path has already returned; close
                // errors here are ignored.
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (IOException e) {

                }
                ThreadExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onVideoInfoLoaded(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns true when the copy and the media-store calls finish without an exception; on both
     * routes indexing happens asynchronously afterwards.
     */
    public static boolean saveVideoToAlbum(Context context, String localFileUrl) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return saveVideoToAlbumBeforeQ(context, localFileUrl);
        } else {
            return saveVideoToAlbumAfterQ(context, localFileUrl);
        }
    }

    private static boolean saveVideoToAlbumAfterQ(Context context, String localFileUrl) {
        try {
            ContentResolver resolver = context.getContentResolver();
            File localFile = new File(localFileUrl);
            long now = System.currentTimeMillis();
            ContentValues values = VideoAlbumUtils.createVideoValues(localFile, now);
            // The Uri returned by insert is the target that copyToMediaUri writes the file
            // contents into.
            Uri mediaUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            VideoAlbumUtils.copyToMediaUri(context, resolver, localFile, mediaUri);
            // Clearing the values means the update only sets IS_PENDING to 0 instead of rewriting
            // every column.
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            context.getContentResolver().update(mediaUri, values, null, null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri);
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            Logger.e("saveVideoToAlbumAfterQ Exception e = " + e.getMessage());
            return false;
        }
    }

    private static boolean saveVideoToAlbumBeforeQ(Context context, String localFileUrl) {
        File destFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File src = new File(localFileUrl);
        // The millisecond prefix keeps repeated saves of the same source apart; saving clip.mp4
        // twice gives two files whose names differ only in that prefix.
        File dest = new File(destFolder, System.currentTimeMillis() + "_" + src.getName());
        FileInputStream fis = null;
        BufferedOutputStream bos = null;
        try {
            fis = new FileInputStream(src);
            bos = new BufferedOutputStream(new FileOutputStream(dest));
            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((read = fis.read(buffer)) > 0) {
                bos.write(buffer, 0, read);
            }

            // scanFile returns immediately and its callbacks only log, so a true result does not
            // mean the file is indexed yet.
            MediaScannerConnection.scanFile(context, new String[]{dest.getAbsolutePath()},
                    new String[]{"video/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Logger.d("onScanCompleted path = " + path + ", uri = " + uri);
                        }

                        @Override
                        public void onMediaScannerConnected() {
                            Logger.d("onMediaScannerConnected");
                        }
                    });
        } catch (Exception e) {
            Logger.e("saveVideoToAlbumBeforeQ Exception e = " + e.getMessage());
            return false;
        } finally {
            // Closing bos flushes its last buffered bytes into dest.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                Logger.e("saveVideoToAlbumBeforeQ Exception e = " + e.getMessage());
            }
        }
        // Also reached when a close in the finally block failed, because that failure is only
        // logged.
        return true;
    }
}
