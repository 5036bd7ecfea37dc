/*
 * Turns debug mode on only when external storage is mounted and the properties file exists at its
 * root; GCodeRequest uses it for network debug mode and GLog.
 */
package com.wellevia.component.gcode.utils;

import android.os.Environment;

import java.io.File;

public class DevelopConfig {

    // 外部存储根目录存在该文件时开启调试模式
    public synchronized static boolean isDebugMode() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "act_sdk_develop.properties";

        File file = new File(path);
        return file.exists();
    }

}
