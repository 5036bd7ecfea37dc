/*
 * Stand-in for the object-storage client library the storage SDK imports under com.wellevia.qcloud,
 * com.wellevia.cos.xml and com.wellevia.sss (not served on Maven Central): only the members the
 * code calls, doing real uploads over HTTP (OkHttp) against the storage stand-in.
 */
package com.wellevia.cos.xml.listener;

import com.wellevia.cos.xml.exception.CosClientException;
import com.wellevia.cos.xml.exception.CosServiceException;
import com.wellevia.cos.xml.model.CosXmlRequest;
import com.wellevia.cos.xml.model.CosXmlResult;

public interface CosXmlResultCallback {
    void onSuccess(CosXmlRequest request, CosXmlResult result);

    void onFail(CosXmlRequest request, CosClientException clientException, CosServiceException serviceException);
}
