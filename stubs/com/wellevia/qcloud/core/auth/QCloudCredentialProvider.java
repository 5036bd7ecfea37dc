/*
 * Stand-in for the object-storage client library the storage SDK imports under com.wellevia.qcloud,
 * com.wellevia.cos.xml and com.wellevia.sss (not served on Maven Central): only the members the
 * code calls, doing real uploads over HTTP (OkHttp) against the storage stand-in.
 */
package com.wellevia.qcloud.core.auth;

import com.wellevia.qcloud.a.a.f;

/** A credential provider; it signs with the secret key of the credentials it hands out. */
public interface QCloudCredentialProvider extends f, CosCredentials {
}
