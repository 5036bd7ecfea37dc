/*
 * CosXmlSimpleService subclass that also carries the CosConfig given at construction. getConfig
 * returns that same reference, which BucketCosService reads to choose its bucket.
 */
package com.wellevia.cos.storage.service;

import android.content.Context;

import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.xml.CosXmlServiceConfig;
import com.wellevia.cos.xml.CosXmlSimpleService;
import com.wellevia.qcloud.a.a.f;

public class ConfigCosService extends CosXmlSimpleService {
    private CosConfig config;
    public ConfigCosService(Context context, CosXmlServiceConfig configuration, f credentialProvider, CosConfig config) {
        super(context, configuration, credentialProvider);
        this.config = config;
    }
    public CosConfig getConfig(){
        return config;
    }
}
