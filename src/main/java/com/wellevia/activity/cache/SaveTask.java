/*
 * Writes data into the DiskLruCache on a background thread, using the url field unchanged as the
 * key. After a commit it posts NotifySaved. When no editor or output stream is available, or an
 * I/O error occurs, it passes the data to DiskCache.saveDirect instead, which writes a plain file
 * named from the tag.
 */
package com.wellevia.activity.cache;

import com.wellevia.activity.cache.DiskLruCache;
import com.wellevia.activity.callback.DataCallBack;
import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;

class SaveTask implements Runnable {
    final DiskCache diskCache;
    final String    url;
    final byte[]    data;
    final String    tag;
    final DataCallBack callBack;

    SaveTask(DiskCache diskCache, String url, String tag, byte[] data, DataCallBack callback) {
        this.diskCache = diskCache;
        this.url = url;
        this.tag = tag;
        this.data = data;
        this.callBack = callback;
    }

    @Override
    public void run() {
        try {
            DiskLruCache.Editor editor = diskCache.cache.edit(url);
            if ( editor == null ) {
                // An entry that cannot be edited falls back to a direct file save, so the data is
                // not dropped.
                diskCache.saveDirect(tag, data, callBack);
            } else {
                OutputStream stream = editor.newOutputStream(0);
                if ( stream != null ) {
                    stream.write(data, 0, data.length);
                    stream.flush();
                    StreamUtils.closeQuietly(stream);
                    editor.commit();
                    ThreadExecutor.runOnMainThread(new NotifySaved(this));
                    Logger.i("DiskCache save success!");
                } else {
                    // saveDirect only schedules another task, so calling it before abort does not
                    // delay the abort.
                    diskCache.saveDirect(tag, data, callBack);
                    editor.abort();
                }
            }
        } catch ( IOException e ) {
            diskCache.saveDirect(tag, data, callBack);
            Logger.e(e.getMessage());
        }
    }
}
