/*
 * Turns byte counts from an upload into fractions of the total file size and delivers them to
 * listeners on the main thread. The engine first adds up the file sizes, then reports the running
 * byte count after each written chunk.
 */
package com.wellevia.global.core.web.net;

import android.os.Handler;
import android.os.Looper;

import com.wellevia.global.base.utils.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传进度监控类
 *
 */
public class UploadProgressTracker {
  private long totalSize; // 上传图片文件的总大小
  private ArrayList<ProgressListener> listeners = new ArrayList<ProgressListener>();
  private Handler mainHandler;

  public interface ProgressListener {
    void onProgress(float progress);
  }

  public UploadProgressTracker() {
    //mainHandler用来回调在主线程
    mainHandler = new Handler(Looper.getMainLooper());
  }

  public void addProgressListener(ProgressListener listener) {
    listeners.add(listener);
  }

  /**
   * 计算总的图片文件size，用于计算上传百分比
   *
   * @param paths 图片文件路径
   */
  void accumulateFileSizes(List<String> paths) {
    for (String path : paths) {
      File file = new File(path);
      // File.length returns 0 for a path that doesn't exist, so such a file adds nothing to the
      // total.
      totalSize += file.length();
    }
    Logger2.debug("maxSize:" + totalSize);
  }

  void notifyProgress(final long uploadedBytes) {
    for (final ProgressListener listener : listeners) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          // For example, 4096 of 16384 bytes sent gives 0.25.
          listener.onProgress(uploadedBytes / (float) totalSize);
        }
      });
    }
  }


}
