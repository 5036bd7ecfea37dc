package com.wellevia.activity.utils;

import com.wellevia.global.base.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils2 {

    public static boolean deleteFile(File file) {
        return FileUtil.deleteFile(file);
    }

    public static boolean delete(File file) {
        return FileUtil.deleteFile(file);
    }

    /** Deletes the file; a folder only with its contents when {@code recursive}. */
    public static boolean delete(File file, boolean recursive) {
        // File.delete fails on a non-empty folder, so without recursive a folder with contents is
        // kept and false is returned.
        if (file != null && file.isDirectory() && !recursive) {
            return file.delete();
        }
        return FileUtil.deleteFile(file);
    }

    public static boolean ensureDir(File dir) {
        // A null folder gives false without calling FileUtil.
        return dir != null && FileUtil.ensureDir(dir);
    }

    public static boolean createOrExistsDir(File dir) {
        return ensureDir(dir);
    }

    /** Makes the file's folder and removes an old file of that name. */
    public static boolean prepareFile(File file) {
        // The file must not be null.
        File parent = file.getParentFile();
        if (parent != null) {
            // The result is ignored; a folder that could not be made shows up as a later write
            // failure.
            FileUtil.ensureDir(parent);
        }
        // True when nothing is left at the path; false only when an existing entry could not be
        // deleted.
        return !file.exists() || file.delete();
    }

    /** The file's bytes, or null when it can't be read. */
    public static byte[] readBytes(String path) {
        // Only IOException becomes null; runtime errors, such as a null path, still throw.
        try {
            return readFile(path);
        } catch (IOException e) {
            Logger.e("readBytes e = " + e.getMessage());
            return null;
        }
    }

    public static byte[] readFile(String path) throws IOException {
        // Loads the whole file into memory.
        return Files.readAllBytes(new File(path).toPath());
    }

    /** The file as UTF-8 text, empty when it can't be read. */
    public static String readFileAsString(String path) {
        byte[] bytes = readBytes(path);
        // An unreadable file and an empty file both give "".
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }
}
