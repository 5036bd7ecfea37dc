/*
 * Copies a CosConfig into public fields in one step. The region is passed through f.a and b.a to
 * build the service config. The temporary secret id, key and session token are passed to c as the
 * credentials, and bucket and full upload host are copied as they are.
 */
package com.wellevia.cos.helper;

import com.wellevia.cos.config.CosConfig;
import com.wellevia.sss.j.b;
import com.wellevia.sss.j.f;
import com.wellevia.sss.k.c;

public class CosClientParams {

    public b serviceConfig;
    public c credentials;
    public String bucket;
    public String fullUploadHost;

    /**
     * Reads every value from config at the moment of the call, so config must be non-null.
     */
    public static CosClientParams create(CosConfig config) {
        CosClientParams params = new CosClientParams();
        params.serviceConfig = b.a(f.a(config.getRegion()));
        params.credentials = new c(config.getTmpSecretId(), config.getTmpSecretKey(),
                config.getSessionToken());
        params.bucket = config.getBucket();
        params.fullUploadHost = config.getFullUploadHost();
        return params;
    }
}
