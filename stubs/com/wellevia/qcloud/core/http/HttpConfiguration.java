/*
 * Stand-in for the object-storage client library the storage SDK imports under com.wellevia.qcloud,
 * com.wellevia.cos.xml and com.wellevia.sss (not served on Maven Central): only the members the
 * code calls, doing real uploads over HTTP (OkHttp) against the storage stand-in.
 */
package com.wellevia.qcloud.core.http;

public class HttpConfiguration {
    /** Now, in seconds since 1970, on the server's clock. */
    public static long getDeviceTimeWithOffset() {
        return com.wellevia.qcloud.a.c.d.a();
    }
}
