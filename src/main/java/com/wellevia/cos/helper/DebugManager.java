/*
 * Holds a static debug flag. setDebugMode sets the flag and Logger's debug switch directly. init
 * turns both on only when a file named cos_sdk_develop.properties exists at the root of mounted
 * external storage. Nothing in init ever turns debug off.
 */
package com.wellevia.cos.helper;

import android.content.Context;
import android.os.Environment;

import com.one.networksdk.utils.Logger;

import java.io.File;

public class DebugManager {

    private static boolean debugEnabled = false;

    private DebugManager() {}

    public static void setDebugMode(boolean isDebug) {
        debugEnabled = isDebug;
        Logger.setDebug(isDebug);
    }

    public static boolean isDebugMode() {
        return debugEnabled;
    }

    public static DebugManager getInstance() {
        return DebugManagerHolder.INSTANCE;
    }

    private boolean isDevelopEnvironment(Context context) {
        return hasDevelopPropertiesFile();
    }

    /**
     * Returns false when external storage is not mounted. Only the file's existence is checked;
     * its content is not read.
     */
    public static boolean hasDevelopPropertiesFile() {
        synchronized (DebugManager.class) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return false;
            }
            return new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + "cos_sdk_develop.properties").exists();
        }
    }

    /**
     * This path switches Logger on through Logger.init(true), while setDebugMode uses
     * Logger.setDebug.
     */
    public void init(Context context) {
        if (isDevelopEnvironment(context)) {
            debugEnabled = true;
            Logger.init(true);
        }
    }

    private static class DebugManagerHolder {

        private static final DebugManager INSTANCE = new DebugManager();
    }
}
