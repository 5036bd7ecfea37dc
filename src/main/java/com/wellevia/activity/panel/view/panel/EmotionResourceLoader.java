/*
 * Checks whether each emoji pack's image folder already exists and, for each pack found, passes
 * its packageId to the callback. It downloads nothing itself, so a pack without a folder produces
 * no call.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;

import com.wellevia.activity.panel.view.panel.emotion.EmotionItemInfo;
import com.wellevia.activity.panel.view.panel.util.EmotionPathUtils;

import java.io.File;
import java.util.List;

/**
 * Tells when an emoji pack's images are on disk (EmojiDataManager downloads and unpacks them).
 */
public class EmotionResourceLoader {

    public interface LoadCallback {
        void onLoadSuccess(String packageId);
    }

    private final LoadCallback callback;

    public EmotionResourceLoader(LoadCallback callback) {
        this.callback = callback;
    }

    public void loadResource(String packageId, String zipUrl, String type) {
        // A null packageId or callback skips the pack. The folder is found from the pack id and
        // its type sub-folder and must be a directory, not a file.
        if (packageId != null && new File(EmotionPathUtils.getEmotionPath(packageId, type)).isDirectory() && callback != null) {
            callback.onLoadSuccess(packageId);
        }
    }

    public void load(Activity activity, List<EmotionItemInfo> items) {
        if (items == null) {
            return;
        }
        for (EmotionItemInfo item : items) {
            loadResource(item.packageId, item.zipUrl, item.type);
        }
    }
}
