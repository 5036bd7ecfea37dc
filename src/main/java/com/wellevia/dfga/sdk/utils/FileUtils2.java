/*
 * Asset text reading, with failures logged rather than thrown.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils2 {

    /** The text of an asset, or "" when it is missing or unreadable. */
    public static String readText(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end, which ends the loop; all bytes are gathered before
            // decoding, so a UTF-8 character split across two 4096-byte reads still decodes whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.d("FileUtils2", "read asset " + name + " failed: " + e);
            return "";
        }
    }
}
