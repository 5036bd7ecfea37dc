/*
 * Wraps a DiskLruCache in one folder and offers synchronous path lookup, background get and put,
 * direct file saving and clearing. Keys come from buildKey, which hashes the url and keeps the
 * extension of its last path segment. Background work runs on ThreadExecutor as GetTask, SaveTask,
 * DirectSaveTask or an inline Runnable, and the Notify classes carry results back to the main
 * thread. When the DiskLruCache could not be opened, cache stays null: lookups fail, and putAsync
 * falls back to writing a plain file through saveDirect.
 */
package com.wellevia.activity.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.cache.DiskLruCache;
import com.wellevia.activity.callback.DataCallBack;
import com.wellevia.activity.callback.FileCallBack;
import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.activity.utils.DeviceIdUtils;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 基于磁盘缓存，支持对磁盘缓存进行增、删、查。
 *
 */
@SuppressWarnings("all")
public class DiskCache {
    /**
     * Null when the context was null or opening failed; the methods here check it before they use
     * it.
     */
    protected DiskLruCache cache;
    /**
     * Expiry threshold handed to the editor's getPath and, in GetTask, to newInputStream;
     * DiskCacheManager supplies it in milliseconds.
     */
    long              expireTime;

    /**
     * Folder name under the cache root, which DirectSaveTask reuses to find the directory; it is
     * only set after the open succeeds.
     */
    String cacheName;



    /**
     * 文件存储接口，可实现同步/异步(推荐使用)的读取方式。
     *
     * @param context                   用于获取应用沙盒路径。
     * @param cacheName                 缓存文件夹名字。
     * @param diskCacheSize             缓存的磁盘最大容量(MB)
     * @param cacheExpireThresholdInSec 缓存过期阈值(milliseconds)
     */
    public DiskCache(Context context, String cacheName, int diskCacheSize, long cacheExpireThresholdInSec) {
        // A non-positive size is rejected before the context check, so it throws even when the
        // context is null.
        if ( diskCacheSize <= 0 ) {
            throw new IllegalArgumentException("diskCacheSize must > 0.");
        }
        if ( context == null ) {
            return;
        }
        try {
            // The long cast keeps the MB-to-bytes product from overflowing int: 200 MB gives
            // 209,715,200 bytes, while 2048 MB would reach 2^31, which an int product cannot hold.
            // The app version is passed as the cache version.
            cache = DiskLruCache.open(ensureDir(context, cacheName), (int) DeviceIdUtils.getAppVersion(context), (long) diskCacheSize * 1024 * 1024 /* MB */);
            expireTime = cacheExpireThresholdInSec;
            this.cacheName  = cacheName;
        } catch ( IOException e ) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Resolves the cache folder and creates it when missing; if getDiskDir throws
     * NullPointerException, the folder is placed under the internal cache directory instead.
     */
    File ensureDir(Context context, String cacheName) {
        File cacheDir;
        try {
            cacheDir = getDiskDir(context, cacheName);
        } catch ( NullPointerException e ) {
            cacheDir = new File(context.getCacheDir().getPath() + File.separator + cacheName);
        }
        if ( !cacheDir.exists() ) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    private File getDiskDir(Context context, String cacheName) {
        final String cachePath;
        // The external cache is used when storage is mounted or not removable, and only if
        // getExternalCacheDir returns non-null; otherwise the internal cache directory is used.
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
        // Returns null for an empty url, a missing cache, no entry or an IOException. It returns
        // an empty string when the recorded file no longer exists on disk, and the path otherwise.
        try {
            DiskLruCache.Editor editor = cache.get(key);
            if ( editor == null ) {
                return null;
            }
            String path = editor.getPath(expireTime);
            // An empty path from getPath counts as no usable entry, so the editor is aborted
            // instead of committed.
            if ( TextUtils.isEmpty(path) ) {
                editor.abort();
            } else {
                editor.commit();
            }
            File file = new File(path);
            if ( file.exists() ) {
                return path;
            } else {
                return "";
            }
        } catch ( IOException e ) {
            Logger.e(e.getMessage());
            return null;
        }
    }

    public   String buildKey(String url, String cutRule) {
        if ( TextUtils.isEmpty(url) ) {
            return "";
        }
        String tempUrl = url;
        // The query string is dropped only to find the extension; the hash below still uses the
        // full url.
        if ( url.contains("?") ) {
            tempUrl = url.substring(0, url.lastIndexOf("?"));
        }
        String suffix = tempUrl.substring(tempUrl.lastIndexOf("/") + 1);
        Logger.d("FileSystemManager getKey url = " + url + ", key = " + suffix + ", cutRule = " + cutRule);
        String tempKey = null;
        if ( suffix.contains(".") ) { // 如果路径含有后缀
            String postfix = suffix.substring(suffix.lastIndexOf(".") + 1);
            // cutRule is appended before hashing only when it is non-empty, so different rules
            // give different keys for the same url.
            tempKey = HashUtils.hash(!TextUtils.isEmpty(cutRule) ? url + cutRule : url) + "." + postfix;
        } else { // 如果路径不含有后缀
            tempKey = HashUtils.hash(!TextUtils.isEmpty(cutRule) ? url + cutRule : url);
        }
        Logger.d("FileSystemManager getKey key = " + tempKey);
        return tempKey;
    }

    /**
     * 异步获取文件缓存。
     *
     * @param url      用来获取key值的url.
     * @param tag      用来标记callback返回对应的文件.
     * @param callBack 返回文件path的callback.
     */
    public void getAsync(final String url, final String tag, FileCallBack callBack) {
        // Input errors are reported at once on the calling thread; only the lookup itself runs in
        // the background.
        if ( TextUtils.isEmpty(url) ) {
            if ( callBack != null ) {
                callBack.onError(tag);
            }
            return;
        }
        if ( cache == null ) {
            if ( callBack != null ) {
                callBack.onError(tag);
            }
            return;
        }
        ThreadExecutor.execute(new GetTask(this, url, callBack, tag));
    }

    public void putAsync(final String url, final String tag, final byte[] data, final DataCallBack callback) {
        // An empty url returns without ever calling the callback.
        if ( TextUtils.isEmpty(url) ) {
            return;
        }
        if ( cache == null ) {
            // Without a DiskLruCache the data is written as a plain file named from the tag.
            saveDirect(tag, data, callback);
        } else {
            // SaveTask receives the url unchanged and uses it as the DiskLruCache key.
            ThreadExecutor.execute(new SaveTask(this, url, tag, data, callback));
        }
    }

    /**
     * save data to cache directory directly
     */
    public void saveDirect(String tag, byte[] data, DataCallBack callback) {
        // The tag is passed as DirectSaveTask's url, so the file name is getKey(tag).
        ThreadExecutor.execute(new DirectSaveTask(this, tag, data, callback));
    }

    public boolean clear() {
        if ( cache == null ) {
            return false;
        }
        try {
            // Any exception from delete is logged and reported as false.
            cache.delete();
            return true;
        } catch ( Exception e ) {
            Logger.e(e.getMessage());
        }

        return false;
    }

    /**
     * The key is used as given, without hashing. A return of true means the write was scheduled,
     * not that it succeeded.
     */
    public boolean put(final String key, final byte[] data) {
        if ( TextUtils.isEmpty(key) ) {
            return false;
        }
        if ( cache == null ) {
            return false;
        }
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DiskLruCache.Editor editor = cache.edit(key);
                    // A null editor means the entry cannot be edited now, and the write is
                    // dropped.
                    if ( editor == null ) {
                        return;
                    }
                    OutputStream stream = editor.newOutputStream(0);
                    if ( stream != null ) {
                        stream.write(data, 0, data.length);
                        stream.flush();
                        StreamUtils.closeQuietly(stream);
                        editor.commit();
                        Logger.i("DiskCache save success!");
                    } else {
                        editor.abort();
                    }
                } catch ( IOException e ) {
                    Logger.e(e.getMessage());
                }
            }
        });
        return true;
    }

    public String getKey(String url) {
        return buildKey(url, "");
    }

    /**
     * A missing cache counts as closed, which makes DiskCacheManager.ensureCache build a new one.
     */
    public boolean isClosed() {
        if ( cache == null ) {
            return true;
        }
        return cache.isClosed();
    }

    /**
     * insert file from filePath into diskCache
     */
    public boolean putUrl(final String url, final String filePath) {

        if ( TextUtils.isEmpty(url) ) return false;
        if ( TextUtils.isEmpty(filePath) ) return false;

        // The key is hashed from the url here, unlike put, which takes its key as given.
        final String key = getKey(url);
        if ( cache == null ) return false;
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // get bytes from filePath
                    byte[] data = FileUtils2.readBytes(filePath);
                    DiskLruCache.Editor editor = cache.edit(key);
                    if ( editor == null || data.length == 0 ) {
                        return;
                    }
                    OutputStream stream = editor.newOutputStream(0);
                    if ( stream != null ) {
                        stream.write(data, 0, data.length);
                        stream.flush();
                        StreamUtils.closeQuietly(stream);
                        editor.commit();
                        Logger.i("DiskCache save success!");
                    } else {
                        editor.abort();
                    }
                } catch ( Exception e ) {
                    Logger.e(e.getMessage());
                }
            }
        });
        return true;
    }

}
