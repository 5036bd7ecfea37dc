/*
 * Stand-in for the object-storage client library the storage SDK imports under com.wellevia.qcloud,
 * com.wellevia.cos.xml and com.wellevia.sss (not served on Maven Central): only the members the
 * code calls, doing real uploads over HTTP (OkHttp) against the storage stand-in.
 */
package com.wellevia.cos.xml.d;

/** Settings of a transfer manager: the size of the pieces a body is sent in (progress steps). */
public class g {
    final int chunkSize;

    g(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public static class a_2 {
        private int chunkSize = 64 * 1024;

        /** Builds the settings. */
        public g a() {
            return new g(chunkSize);
        }
    }
}
