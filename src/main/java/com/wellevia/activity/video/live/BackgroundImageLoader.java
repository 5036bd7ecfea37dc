/*
 * Fetches one background image for the live player and exposes it as a Drawable. It reads a copy
 * saved on disk when one exists, and otherwise downloads the image, saves it and decodes it from
 * disk. The constructor starts this work at once on ThreadExecutor. Callers then either poll
 * isLoading() and getDrawable(), or receive onBackgroundReady on the main handler once the
 * drawable is set. The URL sits in a static field, so it always holds the URL of the most recently
 * constructed loader, shared by all instances.
 */
package com.wellevia.activity.video.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.net.FairyHttpEngine;
import com.wellevia.activity.net.ResultCallback;
import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.ImageUtils;
import com.wellevia.activity.utils.Logger;

import java.io.File;

public class BackgroundImageLoader {

    /**
     * Null until a load succeeds, and set back to null on a download error; written on a worker
     * path and read by callers.
     */
    private Drawable drawable;

    private String fileName;

    /**
     * True from the constructor until decoding finishes or the download fails; volatile so the
     * main thread sees the worker's update.
     */
    private volatile boolean loading;

    /**
     * Volatile because setListener can swap or clear it while a load runs; the ready callback
     * reads it only when it runs on the main thread, so a listener cleared before then is not
     * called.
     */
    private volatile BackgroundListener listener;

    private static String backgroundUrl;

    public static String getBackgroundUrl() {
        return backgroundUrl;
    }

    public BackgroundImageLoader(String backgroundUrl, BackgroundListener listener) {
        this.listener = listener;
        BackgroundImageLoader.backgroundUrl = backgroundUrl;
        // The file name depends only on the URL, so the same URL maps to the same cache file in
        // every later construction.
        this.fileName = HashUtils.hash(backgroundUrl) + ".jpg";
        final String url = backgroundUrl;
        final File file = ImageUtils.getFilesImageFile(SdkEnvironment.getInstance().getAppContext(), "livePlayerBG", fileName);
        if (file.exists()) {
            loading = true;
            ThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger.d("setBackgroundRes Runnable.");
                    // Decoding runs off the main thread, and loading is cleared before the post so
                    // a listener that checks isLoading() sees false.
                    drawable = new BitmapDrawable(BitmapFactory.decodeFile(file.getAbsolutePath()));
                    loading = false;
                    SdkEnvironment.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (BackgroundImageLoader.this.listener != null) {
                                BackgroundImageLoader.this.listener.onBackgroundReady(url);
                            }
                        }
                    });
                }
            });
        } else {
            // 这里还是需要删除一下
            FileUtils2.deleteFile(file);
            loading = true;
            ThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    FairyHttpEngine.loadBitmap(url, new ResultCallback<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap result) {
                            Logger.d("setBackgroundRes onResponse result = " + result);
                            // Saved at quality 100 and then decoded back from that file, so the
                            // drawable matches what a later cache hit would read.
                            ImageUtils.saveBitmapToPath(result, file.getAbsolutePath(), 100);
                            drawable = new BitmapDrawable(BitmapFactory.decodeFile(file.getAbsolutePath()));
                            loading = false;
                            SdkEnvironment.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (BackgroundImageLoader.this.listener != null) {
                                        BackgroundImageLoader.this.listener.onBackgroundReady(url);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable error) {
                            // A failed download notifies no listener; callers only see loading
                            // turn false while the drawable stays null.
                            drawable = null;
                            Logger.d("LivePlayerBackgroundResModel throwable = " + error.getMessage());
                            loading = false;
                        }
                    });
                }
            });
        }
    }

    public interface BackgroundListener {
        void onBackgroundReady(String backgroundUrl);
    }

    public void setListener(BackgroundListener listener) {
        this.listener = listener;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public boolean isLoading() {
        return loading;
    }
}
