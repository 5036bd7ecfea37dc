/*
 * Stand-in for the object-storage client library the storage SDK imports under com.wellevia.qcloud,
 * com.wellevia.cos.xml and com.wellevia.sss (not served on Maven Central): only the members the
 * code calls, doing real uploads over HTTP (OkHttp) against the storage stand-in.
 */
package com.wellevia.cos.xml.listener;

/** Turns the content into what is stored (encryption): a new file path, or new bytes. */
public interface FileActionListener {
    String doActionForPath(String dir, String absolutePath, String key);

    byte[] doActionForBytes(byte[] origin, String key);
}
