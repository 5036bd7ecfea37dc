package com.wellevia.activity.utils;

import java.io.File;
import java.io.IOException;

public class FileHelper {

    public static boolean createDir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes the file (and its folders) if it isn't there. */
    public static boolean createFile(File file) {
        if (file.isFile()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !createDir(parent)) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            Logger.e("createFile e = " + e.getMessage());
            return false;
        }
    }

    /** Deletes a file or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    public static byte[] readBytes(String path) throws IOException {
        return FileUtils2.readFile(path);
    }
}
