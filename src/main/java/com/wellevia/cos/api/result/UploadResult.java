package com.wellevia.cos.api.result;

import com.wellevia.cos.xml.model.CosXmlModels;

/**
 * Result of an upload; public mutable fields, with cosXmlResult and jsonInfo filled after
 * construction.
 */
public class UploadResult {
    /**
     * Default:0 normal cloud storage address;
     * 1:custom to upload the address
     */
    public int isUploadUrl;

    public String accessUrl;

    public String jsonInfo;

    /**
     * 云存服务返回的结果
     */
    public CosXmlModels.CosXmlResult cosXmlResult;

    public UploadResult(String accessUrl, int isUploadUrl) {
        this.accessUrl = accessUrl;
        this.isUploadUrl = isUploadUrl;
    }
}
