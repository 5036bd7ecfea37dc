/*
 * Holds one process-wide DiskCache for the cos_image folder, with 200 MB of space and a three-day
 * expiry, and forwards calls to it. Each public method first calls ensureCache. That call builds a
 * new DiskCache when none exists or the current one reports closed, so a failed open is tried
 * again on the next call.
 */
package com.wellevia.activity.cache;

import android.content.Context;

import com.wellevia.activity.callback.DataCallBack;
import com.wellevia.activity.callback.FileCallBack;
import com.wellevia.activity.manager.SdkEnvironment;

/**
 * 基于磁盘缓存，支持对磁盘缓存进行增、删、查。
 *
 */
@SuppressWarnings("all")
public class DiskCacheManager {

    DiskCache cache;

    private DiskCacheManager() {
        createCache();
    }

    private void ensureCache() {
        if ( cache == null || cache.isClosed() ) {
            createCache();
        }
    }

    /**
     * The holder class delays building the instance until getInstance is first called.
     */
    private static class InstanceHolder {
        private static DiskCacheManager instance = new DiskCacheManager();
    }

    public static DiskCacheManager getInstance() {
        return InstanceHolder.instance;
    }

    private void createCache() {
        Context context = SdkEnvironment.getInstance().getAppContext();
        String cacheName    = "cos_image"; // 指定存放缓存文件夹名字
        int    diskCacheSize = 200; // 指定缓存文件的最大容量
        // Three days is 3 × 86,400,000 = 259,200,000 milliseconds.
        long   cacheDuration = 3 * 24 * 60 * 60 * 1000L; // 指定缓存文件过期时间

        cache = new DiskCache(context, cacheName, diskCacheSize, cacheDuration);
    }

    /**
     * 获取文件缓存的key.
     *
     * @param url 用来获取key值的 url.
     * @return Key.
     */
    public String get(String url, String cutRule) {
        // Returns a cache key from buildKey, not a file path.
        ensureCache();
        return cache.buildKey(url, cutRule);
    }

    /**
     * 异步获取文件缓存。
     *
     * @param url      用来获取key值的url.
     * @param tag      用来标记callback返回对应的文件.
     * @param callBack 返回文件path的callback.
     */
    public void getAsync(String url, String tag, FileCallBack callBack) {
        ensureCache();
        cache.getAsync(url, tag, callBack);
    }

    /**
     * save data to file
     */
    public void putAsync(String url, String tag, byte[] data, DataCallBack callback) {
        ensureCache();
        cache.putAsync(url, tag, data, callback);
    }

    /**
     * save data to cache
     */
    public void put(String key, byte[] data) {
        ensureCache();
        cache.put(key, data);
    }

    public boolean clear() {
        ensureCache();
        return cache.clear();
    }
}
