/*
 * Closes streams without checked errors and reads a stream fully into memory.
 */
package com.wellevia.activity.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    public static void closeQuietly(Closeable closeable) {
        // A null closeable is skipped. Only IOException is swallowed, so runtime exceptions from
        // close still propagate.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * Reads in 8 KB chunks until end of stream. The stream is left open for the caller to close.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        return readBytes(in);
    }
}
