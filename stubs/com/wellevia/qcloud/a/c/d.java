/*
 * Stand-in for the object-storage client library the storage SDK imports under com.wellevia.qcloud,
 * com.wellevia.cos.xml and com.wellevia.sss (not served on Maven Central): only the members the
 * code calls, doing real uploads over HTTP (OkHttp) against the storage stand-in.
 */
package com.wellevia.qcloud.a.c;

import java.util.Date;

/** The device clock corrected by the server's: the offset learnt from a server time. */
public class d {
    private static volatile long offsetSeconds;

    /** Learns the offset from the server's time (seconds) and the local time it was seen at. */
    public static void a(long serverSeconds, Date localTime, int skewSeconds) {
        offsetSeconds = serverSeconds - localTime.getTime() / 1000 + skewSeconds;
    }

    /** Now, in seconds since 1970, on the server's clock. */
    public static long a() {
        return System.currentTimeMillis() / 1000 + offsetSeconds;
    }
}
