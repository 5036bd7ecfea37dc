/*
 * Stand-in for the object-storage client library the storage SDK imports under com.wellevia.qcloud,
 * com.wellevia.cos.xml and com.wellevia.sss (not served on Maven Central): only the members the
 * code calls, doing real uploads over HTTP (OkHttp) against the storage stand-in.
 */
package com.wellevia.qcloud.a.a;

import com.wellevia.qcloud.core.auth.QCloudLifecycleCredentials;

/** Hands out the credentials a storage client signs with. */
public interface f {
    QCloudLifecycleCredentials getCredentials();
}
