/*
 * Stand-in for the object-storage client library the storage SDK imports under com.wellevia.qcloud,
 * com.wellevia.cos.xml and com.wellevia.sss (not served on Maven Central): only the members the
 * code calls, doing real uploads over HTTP (OkHttp) against the storage stand-in.
 */
package com.wellevia.qcloud.core.auth;

import com.wellevia.qcloud.core.http.HttpConfiguration;

/** Fetches new credentials when it has none or the ones it has expired. */
public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {
    private QCloudLifecycleCredentials credentials;

    protected abstract QCloudLifecycleCredentials fetchNewCredentials();

    @Override
    public synchronized QCloudLifecycleCredentials getCredentials() {
        if (credentials == null || credentials.getExpiredTime() <= HttpConfiguration.getDeviceTimeWithOffset()) {
            credentials = fetchNewCredentials();
        }
        return credentials;
    }

    @Override
    public String getSecretKey() {
        return getCredentials().getSecretKey();
    }
}
