/*
 * Looks up one cache entry on a background thread. It opens an editor for the url, reads entry 0
 * with the expiry threshold, and posts the bytes and the file path to the main thread. A null
 * stream posts NotifyGetMiss, while a busy entry or an I/O failure posts NotifyGetError. Both end
 * in the callback's onError with only the tag, so a caller cannot tell a miss from a failure.
 */
package com.wellevia.activity.cache;

import com.wellevia.activity.cache.DiskLruCache;
import com.wellevia.activity.callback.FileCallBack;
import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

class GetTask implements Runnable {
    final DiskCache  diskCache;
    final String     url;
    final FileCallBack callBack;
    final String     tag;

    GetTask(DiskCache diskCache, String url, FileCallBack callBack, String tag) {
        this.diskCache = diskCache;
        this.url = url;
        this.callBack = callBack;
        this.tag = tag;
    }

    @Override
    public void run() {
        try {
            // The url is passed unchanged as the key, so it has to match the key used when the
            // entry was written.
            DiskLruCache.Editor editor = diskCache.cache.edit(url);
            if ( editor == null ) {
                // A null editor means the entry is busy; it is reported through onError.
                if ( callBack != null ) {
                    ThreadExecutor.runOnMainThread(new NotifyGetError(this));
                }
                return;
            }
            InputStream stream = editor.newInputStream(0, diskCache.expireTime);
            // The path is read before the editor is committed, so it refers to the same entry as
            // the stream.
            String path = editor.getPath(diskCache.expireTime);
            if ( stream != null ) {
                byte[] data = StreamUtils.readBytes(stream);
                Logger.i("DiskCache get success!");
                StreamUtils.closeQuietly(stream);
                // Commit follows only a successful read; the miss branch aborts instead.
                editor.commit();

                if ( callBack != null ) {
                    ThreadExecutor.runOnMainThread(new NotifyGetSuccess(this, path, data));
                }
            } else {
                if ( callBack != null ) {
                    ThreadExecutor.runOnMainThread(new NotifyGetMiss(this));
                }
                editor.abort();
            }
        } catch ( IOException e ) {
            if ( callBack != null ) {
                ThreadExecutor.runOnMainThread(new NotifyGetError(this));
            }
            Logger.e(e.getMessage());
        }
    }
}
