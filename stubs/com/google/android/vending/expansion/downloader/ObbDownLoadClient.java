/*
 * Stand-in for the expansion-file (OBB) downloader library's client (a vendor variant, not on
 * Maven Central), which asks the store which expansion files it holds for a product. The store is
 * a plain stand-in: it holds the files that a test publishes for a product, none otherwise, and
 * answers on the main thread.
 */
package com.google.android.vending.expansion.downloader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObbDownLoadClient {
    /** Error code for a request without a product or device. */
    public static final int ERROR_BAD_REQUEST = 400;

    private static final Map<String, List<ObbFileInfo>> published = new HashMap<>();

    /** The store's side: the expansion files it holds for a product (a test's own call). */
    public static synchronized void publish(String productId, List<ObbFileInfo> files) {
        published.put(productId, new ArrayList<>(files));
    }

    public void getObbFileInfo(Activity activity, String productId, String uniqueId, IDownLoadListener listener) {
        final List<ObbFileInfo> files;
        synchronized (ObbDownLoadClient.class) {
            List<ObbFileInfo> held = published.get(productId);
            files = held == null ? new ArrayList<>() : new ArrayList<>(held);
        }
        boolean bad = productId == null || productId.isEmpty() || uniqueId == null || uniqueId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bad) {
                listener.failed(ERROR_BAD_REQUEST);
            } else {
                listener.success(files);
            }
        });
    }
}
