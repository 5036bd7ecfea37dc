package com.wellevia.activity.panel.view.panel.util;

import com.wellevia.activity.emoji.EmojiDataManager;

import java.io.File;

public class EmotionPathUtils {

    /** The folder an emoji pack is unpacked to; {@code type} names a sub-folder when not empty. */
    public static String getEmotionPath(String packageId, String type) {
        File dir = EmojiDataManager.getInstance().getEmojiFile(packageId);
        // Falls back to the pack's own folder when type is empty or names no existing sub-folder.
        if (type != null && !type.isEmpty() && new File(dir, type).isDirectory()) {
            dir = new File(dir, type);
        }
        return dir.getAbsolutePath();
    }
}
