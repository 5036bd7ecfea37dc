package com.wellevia.activity.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Files under one folder, one per key, stored as {@code <directory>/<key>}. An entry is written
 * through an Editor (to a temporary file that commit puts in place) and read back through one
 * with an age limit in milliseconds: an entry older than that reads as missing. When the files
 * pass maxSize the oldest written go first. Another app version wipes the folder.
 */
public final class DiskLruCache {
    private static final String VERSION_FILE = ".version";
    private static final String TEMP_SUFFIX = ".tmp";

    private final File directory;
    private final long maxSize;
    private boolean closed;

    private DiskLruCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, long maxSize) throws IOException {
        // maxSize must be positive, or nothing could be kept.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        File versionFile = new File(directory, VERSION_FILE);
        String version = String.valueOf(appVersion);
        // A missing or unreadable version file reads as null, so a new or foreign folder is wiped
        // as well. A folder last opened with version 3 and now opened with 4 loses every file, and
        // .version then holds "4".
        if (!version.equals(read(versionFile))) {
            // This removes .version too; it is written again just below.
            deleteContents(directory);
            try (OutputStream out = new FileOutputStream(versionFile)) {
                out.write(version.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new DiskLruCache(directory, maxSize);
    }

    private static String read(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The version file holds only a few bytes, so the int cast does not overflow.
            byte[] bytes = new byte[(int) file.length()];
            int n = in.read(bytes);
            // An empty file makes read return -1; Math.max turns that into an empty string.
            return new String(bytes, 0, Math.max(n, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are emptied first, because File.delete fails on a folder that is not
            // empty.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            // Any file that cannot be deleted aborts with an IOException.
            if (!file.delete()) {
                throw new IOException("cannot delete " + file);
            }
        }
    }

    public File getDirectory() {
        return directory;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /** An editor on an existing entry, or null when there is none. */
    public synchronized Editor get(String key) throws IOException {
        checkNotClosed();
        File file = new File(directory, key);
        // An expired entry still gets an editor; age is checked only when reading.
        return file.isFile() ? new Editor(file) : null;
    }

    /** An editor to write (or read) the entry of this key. */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        // Does not require the entry to exist.
        return new Editor(new File(directory, key));
    }

    /** Closes the cache and deletes all its files. */
    public synchronized void delete() throws IOException {
        // Marked closed first, so get and edit fail from here on even if the deletion throws.
        closed = true;
        deleteContents(directory);
        directory.delete();
    }

    private synchronized void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            // The total counts every file in the folder, .version and .tmp files included.
            size += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Oldest lastModified first. A committed entry keeps the time its temporary file
                // was written.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (size <= maxSize) {
                break;
            }
            // .version and folders are never removed. With maxSize 100 and files of 60 (older) and
            // 50 bytes, the total is 110 and the 60 goes, leaving 50.
            if (!VERSION_FILE.equals(file.getName()) && file.isFile()) {
                size -= file.length();
                file.delete();
            }
        }
    }

    public final class Editor {
        private final File file;
        private final File temp;
        private boolean written;

        private Editor(File file) {
            this.file = file;
            // The temporary file sits next to the entry as "<key>.tmp".
            this.temp = new File(file.getPath() + TEMP_SUFFIX);
        }

        private boolean fresh(long expireTime) {
            // An expireTime of 0 or less means no age limit. With 60000, a file written 90 seconds
            // ago reads as missing.
            return file.isFile() && (expireTime <= 0 || System.currentTimeMillis() - file.lastModified() <= expireTime);
        }

        /** The entry's contents, or null when it is missing or older than expireTime ms. */
        public InputStream newInputStream(int index, long expireTime) throws IOException {
            // index is not used; each key has a single file.
            return fresh(expireTime) ? new FileInputStream(file) : null;
        }

        /** The entry's path, or "" when it is missing or older than expireTime ms. */
        public String getPath(long expireTime) {
            // Gives "" rather than null for a missing or expired entry.
            return fresh(expireTime) ? file.getAbsolutePath() : "";
        }

        /** Writes the entry anew; it takes effect on commit. */
        public OutputStream newOutputStream(int index) throws IOException {
            // Close the stream before commit, so the whole content is on disk when it is renamed.
            written = true;
            return new FileOutputStream(temp);
        }

        /** Puts what was written in place; after a read there is nothing to do. */
        public void commit() throws IOException {
            if (written) {
                // The old file is deleted first, since File.renameTo onto an existing file is
                // platform dependent.
                if (file.exists() && !file.delete()) {
                    throw new IOException("cannot replace " + file);
                }
                if (!temp.renameTo(file)) {
                    throw new IOException("cannot write " + file);
                }
                // Trims after every write. An entry bigger than maxSize on its own is removed too,
                // once the older ones are gone.
                trimToSize();
            }
        }

        public void abort() {
            // Only the temporary file is removed; an existing entry stays as it was.
            if (written) {
                temp.delete();
            }
        }
    }
}
