package com.wellevia.cos.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils2 {

    /** Deletes the file, or the folder with everything in it when recursive. */
    public static boolean delete(File file, boolean recursive) {
        // Children go first because File.delete fails on a folder that is not empty.
        if (recursive && file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child, true);
                }
            }
        }
        // The result reports only this file or folder, not its children.
        return file.delete();
    }

    /** The file's bytes, or null when it can't be read. */
    public static byte[] readBytes(String path) {
        try {
            // A missing or unreadable file gives null instead of an exception.
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
