/*
 * Describes a span of a file or of a byte array and computes the Base64 MD5 of just that span, in
 * the form a Content-MD5 header carries. The constructors turn a negative length into the rest of
 * the source, so getLength and getBase64 both work with a concrete count.
 */
package com.wellevia.cos.util;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A part of a file or of a byte array (length -1: to the end), with its content digest.
 */
public class FileChunk {
    private final File file;
    private final byte[] bytes;
    private final long offset;
    private final long length;

    public FileChunk(File file, long offset, long length) {
        this.file = file;
        this.bytes = null;
        this.offset = offset;
        // For a 100-byte file with offset 30 and length -1, the stored length becomes 100 - 30 =
        // 70.
        this.length = length < 0 ? file.length() - offset : length;
    }

    public FileChunk(byte[] bytes, long offset, long length) {
        this.file = null;
        this.bytes = bytes;
        this.offset = offset;
        this.length = length < 0 ? bytes.length - offset : length;
    }

    public long getLength() {
        return length;
    }

    /** Base64 of the MD5 digest of the part, as the Content-MD5 header carries it. */
    public String getBase64() throws IOException {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        if (bytes != null) {
            // A byte-array span is digested in one call, using the same offset and length as a
            // file span.
            md5.update(bytes, (int) offset, (int) length);
        } else {
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(offset);
                byte[] buffer = new byte[8192];
                long left = length;
                // Each read takes at most 8192 bytes and never goes past the span. The loop stops
                // early if a read returns nothing, so a file shorter than the span gives the
                // digest of the bytes actually read.
                for (int n; left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0; left -= n) {
                    md5.update(buffer, 0, n);
                }
            }
        }
        return Base64.encodeToString(md5.digest(), Base64.NO_WRAP);
    }
}
