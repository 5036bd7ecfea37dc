/*
 * Writes a byte array straight into the cache folder as a plain file, outside the DiskLruCache,
 * and then reports the outcome on the main thread. The file name is DiskCache.getKey of the url
 * field. The bytes go first to a name ending in .temp and are then renamed to the key, so the
 * final name only appears once every byte has been written. Success is posted through
 * NotifyDirectSaved, an open failure through NotifyFileNotFound and any other I/O failure through
 * NotifyDirectIOError, and each is posted only when a callback was given.
 */
package com.wellevia.activity.cache;

import android.content.Context;

import com.wellevia.activity.callback.DataCallBack;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class DirectSaveTask implements Runnable {
    /**
     * DiskCache.saveDirect fills this with the caller's tag, so despite the name it holds the tag
     * and not a url.
     */
    final   String          url;
    final   DiskCache       diskCache;
    final   byte[]          data;
    final   DataCallBack callBack;

    DirectSaveTask(DiskCache diskCache, String url, byte[] data, DataCallBack callback) {
        this.diskCache = diskCache;
        this.url = url;
        this.data = data;
        this.callBack = callback;
    }

    @Override
    public void run() {

        String key = diskCache.getKey(url);

        Context context = SdkEnvironment.getInstance().getAppContext();

        // ensureDir creates the folder when it is missing, so the FileOutputStream below has a
        // parent directory to open the file in.
        String rootDir = diskCache.ensureDir(context, diskCache.cacheName).getAbsolutePath();

        File tempFile = new File(rootDir, key + ".temp");

        try {
            FileOutputStream stream = new FileOutputStream(tempFile);
            stream.write(data, 0, data.length);
            stream.flush();
            StreamUtils.closeQuietly(stream);
            // The success notice is built from rootDir and key, so it reports the final name
            // rather than the .temp one.
            tempFile.renameTo(new File(rootDir,key));
            // callback main thread
            if ( callBack != null ) {
                ThreadExecutor.runOnMainThread(new NotifyDirectSaved(this, rootDir, key));
            }

        } catch ( FileNotFoundException e ) {
            Logger.e("directSave FileNotFoundException e = " + e.getMessage());
            if ( callBack != null ) {
                ThreadExecutor.runOnMainThread(new NotifyFileNotFound(this, e));
            }
        } catch ( IOException e ) {
            Logger.e("directSave IOException e = " + e.getMessage());
            if ( callBack != null ) {
                ThreadExecutor.runOnMainThread(new NotifyDirectIOError(this, e));
            }
        }
    }
}
