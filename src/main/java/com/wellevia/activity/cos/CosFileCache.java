package com.wellevia.activity.cos;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.utils.HashUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Names of downloaded files, and the downloads running: a second request for a file already being
 * downloaded waits for the first and gets its outcome.
 */
class CosFileCache {
    /**
     * Key to the callbacks waiting on its download; an entry exists only while that download runs.
     * Guarded by this.
     */
    private final Map<String, List<ICosDownloadCallback>> tasks = new HashMap<>();

    /**
     * Where an url's download is saved, the path its callers report: the given file or folder, else
     * the url's file name in the cache folder.
     */
    String getFileName(Context context, String filePath, String url) {
        if (!TextUtils.isEmpty(filePath)) {
            return buildNamedPath(context, filePath, url);
        }
        return new File(new File(context.getCacheDir(), "cos_file"), nameOf(url)).getPath();
    }

    /** The file name of an url's download: the MD5 of the url with the extension of its path. */
    private static String nameOf(String url) {
        String path = Uri.parse(url).getPath();
        String name = path == null ? "" : new File(path).getName();
        // The extension comes from the url's path only, so the query is left out:
        // ".../voice.amr?t=1" gives md5(url) + ".amr", and a name with no dot gives the bare hash.
        // The query still changes the hash.
        int dot = name.lastIndexOf('.');
        return HashUtils.md5(url) + (dot < 0 ? "" : name.substring(dot));
    }

    /** Where an url's download is kept: the given file, or the url's file name in the given folder. */
    String buildNamedPath(Context context, String filePath, String url) {
        File target = new File(filePath);
        // A path ending in the separator counts as a folder even before it exists.
        if (target.isDirectory() || filePath.endsWith(File.separator)) {
            return new File(target, nameOf(url)).getPath();
        }
        return filePath;
    }

    String getCachePath(Context context, String filePath, String url) {
        return buildNamedPath(context, filePath, url);
    }

    /** Registers the callback under the key; true when no download of the key is running yet. */
    synchronized boolean addTask(String key, ICosDownloadCallback callback) {
        List<ICosDownloadCallback> waiting = tasks.get(key);
        if (waiting != null) {
            waiting.add(callback);
            return false;
        }
        // The first caller of a key owns the download and must end it with onTaskSuccess or
        // onTaskFail, or the waiting callbacks are never called.
        waiting = new ArrayList<>();
        waiting.add(callback);
        tasks.put(key, waiting);
        return true;
    }

    void onTaskSuccess(String key, String uuid, String fileName, Object lock) {
        List<ICosDownloadCallback> waiting;
        synchronized (lock) {
            // The list is taken out under the locks and the callbacks run outside them; once it is
            // taken, a new addTask for the key starts a fresh download.
            waiting = take(key);
        }
        for (ICosDownloadCallback callback : waiting) {
            if (callback != null) {
                // Waiters get the file name with an empty byte array, not the file's contents.
                callback.onSuccess(uuid, fileName, new byte[0]);
            }
        }
    }

    void onTaskFail(String key, String uuid, int code, String msg) {
        for (ICosDownloadCallback callback : take(key)) {
            if (callback != null) {
                callback.onFail(uuid, code, msg);
            }
        }
    }

    private synchronized List<ICosDownloadCallback> take(String key) {
        List<ICosDownloadCallback> waiting = tasks.remove(key);
        // An unknown or already finished key yields an empty list, so a second finish call
        // notifies nobody.
        return waiting == null ? new ArrayList<>() : waiting;
    }
}
