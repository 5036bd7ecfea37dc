package com.wellevia.global.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Files of the SDK's caches, patches and offline pages.
 */
public class FileUtil {

    /**
     * Public and changeable. It is read each time a buffer is made, so a change applies to later
     * copies.
     */
    public static int bufferSize = 8192;

    /**
     * The app's external cache folder when external storage is mounted, else its internal one.
     */
    public static File getDiskCacheDir(Context context) {
        File dir = null;
        // The external cache is used only when storage is mounted. getExternalCacheDir can still
        // return null, so the internal cache is the fallback.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        return dir != null ? dir : context.getCacheDir();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * The file's text (UTF-8), or null when it can't be read.
     */
    public static String readText(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return readString(in);
        } catch (IOException e) {
            Logger2.error("---FileUtil--- readText " + file + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text (the caller closes it); null on a read error.
     */
    public static String readString(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger2.error("---FileUtil--- readString failed: " + e.getMessage());
            return null;
        }
    }

    public static boolean writeString(File file, String text, boolean append) {
        if (!createParent(file)) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger2.error("---FileUtil--- writeString " + file + " failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Copies the stream into the file and closes the stream; false when it fails.
     */
    public static Boolean writeStream(File file, InputStream in, boolean append) {
        if (!createParent(file)) {
            return false;
        }
        // Naming in here closes the caller's stream too, even when the copy fails.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file, append)) {
            copy(input, out);
            return true;
        } catch (IOException e) {
            Logger2.error("---FileUtil--- writeStream " + file + " failed: " + e.getMessage());
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static boolean createParent(File file) {
        File parent = file.getParentFile();
        // A null parent means the path has no folder part, so there is nothing to create.
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    /**
     * The file's MD5 as lower-case hex, or "" when it can't be read.
     */
    public static String md5OfFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[bufferSize];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            Logger2.error("---FileUtil--- md5OfFile " + file + " failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * Deletes the folder with all it holds and makes it again, empty.
     */
    public static void recreateDir(String path) {
        File dir = new File(path);
        // The result is ignored: mkdirs runs whether or not the folder was there.
        delete(dir);
        dir.mkdirs();
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file. A folder's children go first because File.delete
        // fails on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // If any child could not be deleted, the folder stays and false is returned.
        return file.delete();
    }

    public static boolean deleteDirectory(File dir) {
        return delete(dir);
    }

    /**
     * Whether a zip entry name stays inside the folder once resolved ("../x" does not).
     */
    public static boolean isChildPath(File dir, String entryName) {
        try {
            String base = dir.getCanonicalPath();
            String child = new File(dir, entryName).getCanonicalPath();
            // The separator stops "/a/bc" from counting as inside "/a/b". Canonical paths resolve
            // ".." and links. A name that resolves to the folder itself gives false.
            return child.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The size in bytes of a file, or of everything in a folder.
     */
    public static long getSize(File file) {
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
                size += getSize(child);
            }
        }
        return size;
    }

    public static boolean ensureDir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes a file or a folder with everything in it; true when it isn't there. */
    public static boolean deleteFile(File file) {
        // Also true when the file was not there at all.
        return !exists(file) || delete(file);
    }

    public static byte[] readBytes(String path) throws IOException {
        // Reads the whole file into memory.
        return Files.readAllBytes(new File(path).toPath());
    }

    public static boolean createFileIfAbsent(File file) {
        if (file.exists()) {
            // An existing folder of that name gives false.
            return file.isFile();
        }
        try {
            return createParent(file) && file.createNewFile();
        } catch (IOException e) {
            Logger2.error("---FileUtil--- createFile " + file + " failed: " + e.getMessage());
            return false;
        }
    }
}
