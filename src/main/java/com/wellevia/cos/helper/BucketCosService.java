/*
 * Subclass of h that fixes the bucket for every call. The constructor copies the CosConfig held by
 * the given ConfigCosService, and sendRequest and putBytes forward their arguments unchanged to
 * the inherited a overloads, with config.getBucket() placed first.
 */
package com.wellevia.cos.helper;

import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.storage.service.ConfigCosService;
import com.wellevia.cos.xml.c.d;
import com.wellevia.cos.xml.d.g;
import com.wellevia.cos.xml.d.h;

public class BucketCosService extends h {
    private CosConfig config;

    public BucketCosService(ConfigCosService cosXmlSimpleService, g serviceConfig) {
        super(cosXmlSimpleService, serviceConfig);
        // The reference is taken once here. A null config from the service makes both request
        // methods throw NullPointerException.
        this.config = cosXmlSimpleService.getConfig();
    }

    public CosConfig getConfig() {
        return config;
    }

    public void sendRequest(String key, String method, String path, String[] params, String body, String fileName, d listener) {
        a(config.getBucket(), key, method, path, params, body, fileName, listener);
    }

    public void putBytes(String key, byte[] imgBytes, String[] signs, String extra, String fileName, d listener) {
        a(config.getBucket(), key, imgBytes, signs, extra, fileName, listener);
    }
}
