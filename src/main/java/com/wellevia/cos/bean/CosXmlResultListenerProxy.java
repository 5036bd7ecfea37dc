/*
 * Forwards each failure and success to a wrapped CosXmlResultCallback by wrapping the call in a
 * Runnable and handing it to ThreadUtils.post, so the wrapped callback runs when that Runnable is
 * run.
 */
package com.wellevia.cos.bean;

import com.wellevia.cos.util.ThreadUtils;
import com.wellevia.cos.xml.exception.CosClientException;
import com.wellevia.cos.xml.exception.CosServiceException;
import com.wellevia.cos.xml.listener.CosXmlResultCallback;
import com.wellevia.cos.xml.model.CosXmlRequest;
import com.wellevia.cos.xml.model.CosXmlResult;

public class CosXmlResultListenerProxy implements CosXmlResultCallback {

    /**
     * Package-private and set only by the constructor; it is dereferenced inside the posted
     * Runnable, so a null here surfaces only when that Runnable runs.
     */
    CosXmlResultCallback resultListener;

    public CosXmlResultListenerProxy(CosXmlResultCallback resultListener){
        this.resultListener = resultListener;
    }

    @Override
    public void onFail(final CosXmlRequest cosXmlRequest, final CosClientException clientException,
                       final CosServiceException serviceException) {
        // The parameters are final so the anonymous Runnable can capture them.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                resultListener.onFail(cosXmlRequest, clientException, serviceException);
            }
        });
    }

    @Override
    public void onSuccess(final CosXmlRequest cosXmlRequest, final CosXmlResult cosXmlResult) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                resultListener.onSuccess(cosXmlRequest, cosXmlResult);
            }
        });
    }
}
