/*
 * Stand-in for the object-storage client library the storage SDK imports under com.wellevia.qcloud,
 * com.wellevia.cos.xml and com.wellevia.sss (not served on Maven Central): only the members the
 * code calls, doing real uploads over HTTP (OkHttp) against the storage stand-in.
 */
package com.wellevia.sss.j;

/** A region name. */
public class f {
    final String name;

    private f(String name) {
        this.name = name;
    }

    public static f a(String name) {
        return new f(name);
    }
}
