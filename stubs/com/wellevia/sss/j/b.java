/*
 * Stand-in for the object-storage client library the storage SDK imports under com.wellevia.qcloud,
 * com.wellevia.cos.xml and com.wellevia.sss (not served on Maven Central): only the members the
 * code calls, doing real uploads over HTTP (OkHttp) against the storage stand-in.
 */
package com.wellevia.sss.j;

/** The region a client is built for. */
public class b {
    final f region;

    private b(f region) {
        this.region = region;
    }

    public static b a(f region) {
        return new b(region);
    }
}
