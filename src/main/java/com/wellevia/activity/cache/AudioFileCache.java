/*
 * Singleton that maps audio URLs to stored file paths through a DiskCache, and builds file paths
 * under an "audio" or "record" folder of the app's cache area. getCachedValue and putCachedValue
 * pass straight through to the DiskCache. The two path methods join a folder, created on demand,
 * with the DiskCache's key for the URL. The app context comes from SdkEnvironment and is read when
 * getInstance first runs.
 */
package com.wellevia.activity.cache;

import android.content.Context;
import android.os.Environment;

import com.wellevia.activity.manager.SdkEnvironment;

import java.io.File;

public class AudioFileCache {
    private DiskCache store;

    private AudioFileCache() {
        store = new DiskCache(SdkEnvironment.getInstance().getAppContext(), "audio", 10, 3 * 24 * 60 * 60 * 1000);//缓存3天
    }

    public static AudioFileCache getInstance() {
        return Holder.instance;
    }

    private File resolveCacheFile(Context context, String name) {
        File cacheDir;
        boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // Internal storage is used when external storage is unmounted and removable, or when no
        // external cache folder exists. The && binds before ||, so a null external folder alone is
        // enough.
        if (!externalStorageAvailable && Environment.isExternalStorageRemovable() || context.getExternalCacheDir() == null) {
            cacheDir = context.getCacheDir();
        } else {
            cacheDir = context.getExternalCacheDir();
        }
        String mDiskCacheDir = cacheDir.getPath();
        return new File(mDiskCacheDir + File.separator + name);
    }

    private File getCacheDirectory(String name) {
        Context context = SdkEnvironment.getInstance().getAppContext();
        File cacheDir;
        try {
            cacheDir = resolveCacheFile(context, name);
        } catch (NullPointerException e) {
            cacheDir = new File(context.getCacheDir().getPath() + File.separator + name);
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public String getCachedValue(String url) {
        return store.get(url);
    }

    public void putCachedValue(String url, String filePath) {
        store.putUrl(url, filePath);
    }

    public String getAudioPath(String url) {
        // Each call checks the folder again and creates it if missing, so the result is the folder
        // path, a separator, then the key for the URL.
        return getCacheDirectory("audio") + File.separator + store.getKey(url);
    }

    public String getRecordPath(String url) {
        return getCacheDirectory("record") + File.separator + store.getKey(url);
    }

    private static class Holder {
        private static AudioFileCache instance = new AudioFileCache();
    }
}
