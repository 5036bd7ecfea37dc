/*
 * Keeps a process-wide DiskLruCache of 200 MB in a webViewCache folder and stores and looks up
 * data by a hash of its url, with no file extension. Unlike DiskCache, all work runs synchronously
 * on the calling thread, and results come back as file paths. put falls back to a plain file
 * through saveToFile whenever the cache is missing, no editor or stream is available, or the write
 * throws. get applies a fixed seven-day expiry.
 */
package com.wellevia.activity.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.cache.DiskLruCache;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.utils.DeviceIdUtils;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 基于磁盘缓存，支持对磁盘缓存进行增、删、查。
 *
 */
@SuppressWarnings("all")
public class WebViewCacheManager {

    /**
     * Null when opening failed; get then returns null and put always goes through saveToFile.
     */
    private DiskLruCache cache;


    private WebViewCacheManager() {
        try {
            Context context = SdkEnvironment.getInstance().getAppContext();
            // 200 * 1024 * 1024L is 209,715,200 bytes; the L suffix makes the product a long.
            cache = DiskLruCache.open(getCacheDir(context), (int) DeviceIdUtils.getAppVersion(context), 200 * 1024 * 1024L /* MB */);
        } catch ( IOException e ) {
            Logger.e("WebViewProxyCacheManager : " + e.getMessage());
        }
    }


    private static class InstanceHolder {
        private static WebViewCacheManager instance = new WebViewCacheManager();
    }

    public static WebViewCacheManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Resolves the folder the same way as DiskCache.ensureDir but with a fixed name. saveToFile
     * calls this too, so plain files land in the same folder as the cache entries.
     */
    private File getCacheDir(Context context) {
        File cacheDir;
        try {
            cacheDir = getExternalDir(context, "webViewCache");
        } catch ( NullPointerException e ) {
            cacheDir = new File(context.getCacheDir().getPath() + File.separator + "webViewCache");
        }
        if ( !cacheDir.exists() ) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }


    private File getExternalDir(Context context, String cacheName) {
        final String cachePath;
        // The external cache is chosen when storage is mounted or not removable and
        // getExternalCacheDir is non-null; otherwise the internal cache is used.
        if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable() ) {
            if ( context.getExternalCacheDir() != null ) {
                cachePath = context.getExternalCacheDir().getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + cacheName);
    }


    /**
     * Writes to key.temp, renames it to key and returns the final path, or an empty string when
     * writing throws.
     */
    private String saveToFile(String key, byte[] data) {
        Context context = SdkEnvironment.getInstance().getAppContext();
        String rootDir  = getCacheDir(context).getAbsolutePath();

        File tempFile = new File(rootDir, key + ".temp");
        try {
            FileOutputStream stream = new FileOutputStream(tempFile);
            stream.write(data, 0, data.length);
            stream.flush();
            StreamUtils.closeQuietly(stream);
            tempFile.renameTo(new File(rootDir, key));
            return rootDir + File.separator + key;

        } catch ( IOException e ) {
            Logger.e("WebViewProxyCacheManager : " + e.getMessage());
        }
        return "";
    }


    /**
     * Hashes the whole url, query included; an empty url gives an empty key.
     */
    private String getKey(String url) {
        if ( TextUtils.isEmpty(url) ) {
            return "";
        }
        String key = HashUtils.hash(url);
        Logger.d("FileSystemManager getKey key = " + key + ", url = " + url);
        return key;
    }

    /**
     * 获取文件缓存的path.
     *
     * @param url 用来获取key值的 url.
     * @return Path.
     */
    public String get(String url) {
        if ( TextUtils.isEmpty(url) ) {
            return null;
        }
        final String key = getKey(url);
        if ( cache == null ) {
            return null;
        }
        try {
            DiskLruCache.Editor editor = cache.get(key);
            if ( editor == null ) {
                return null;
            }

            // Seven days is 604,800,000 milliseconds, a fixed expiry separate from
            // DiskCacheManager's three days.
            String path = editor.getPath(7 * 24 * 60 * 60 * 1000L);

            // An empty path aborts the editor; a non-empty one commits it.
            if ( TextUtils.isEmpty(path) ) {
                editor.abort();
            } else {
                editor.commit();
            }
            // Returns null for an empty url, no cache, no entry or an IOException. It returns an
            // empty string when getPath gives null or the file is gone, and the path otherwise.
            if ( path != null ) {
                File file = new File(path);
                if ( file.exists() ) {
                    return path;
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } catch ( IOException e ) {
            Logger.e(e.getMessage());
        }

        return null;
    }

    /**
     * save data to cache
     *
     * @param url 用来获取key值的 url.
     * @return Path of the saved file.
     */
    public String put(final String url, final byte[] data) {
        // Returns an empty string only for an empty url or a failed plain-file save; every other
        // case yields a path.
        if ( TextUtils.isEmpty(url) ) {
            return "";
        }
        final String key = getKey(url);

        if ( cache == null ) {
            return saveToFile(key, data);
        }
        try {
            DiskLruCache.Editor editor = cache.edit(key);
            if ( editor == null ) {
                return saveToFile(key, data);
            }
            OutputStream stream = editor.newOutputStream(0);
            if ( stream != null ) {
                stream.write(data, 0, data.length);
                stream.flush();
                StreamUtils.closeQuietly(stream);
                editor.commit();
                Logger.i("DiskCache save success!");
                // The returned path is the cache directory joined with the key; it is computed
                // here, not read from the editor.
                return cache.getDirectory().getAbsolutePath() + File.separator + key;
            } else {
                // The plain file is written before the editor is aborted.
                String filePath = saveToFile(key, data);
                editor.abort();
                return filePath;
            }
        } catch ( IOException e ) {
            Logger.e("WebViewProxyCacheManager : " + e.getMessage());

        }

        // Reached only after an IOException, so the data is still saved as a plain file.
        return saveToFile(key, data);
    }

}
