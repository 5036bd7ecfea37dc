/*
 * Turns a running count of uploaded bytes into a fraction of the total size of the files being
 * sent and delivers it to each registered listener on the main thread. addFileSizes has to run
 * before notifyProgress so the total is known.
 */
package com.wellevia.activity.net;

import android.os.Handler;
import android.os.Looper;

import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadProgressTracker {
    private ArrayList<ProgressListener> listeners = new ArrayList<ProgressListener>();
    /**
     * Grows with each addFileSizes call and is never reset.
     */
    private long totalSize;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public void addProgressListener(ProgressListener listener) {
        listeners.add(listener);
    }

    void notifyProgress(final long bytes) {
        for (final ProgressListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress((float) bytes / totalSize);
                }
            });
        }
    }

    void addFileSizes(List<String> filePaths) {
        for (int i = 0; i < filePaths.size(); i++) {
            totalSize += new File(filePaths.get(i)).length();
        }
        Logger.d("maxSize:" + totalSize);
    }

    public interface ProgressListener {
        void onProgress(float progress);
    }
}
