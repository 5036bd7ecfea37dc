/*
 * Stand-in for the VIP customer-service IM SDK (com.wanmei.vipimsdk over com.sdk.mxsdk), which
 * Maven Central doesn't serve: a plain local service with no agent behind it. Messages sent are
 * kept in a local session list, and resources are downloaded by url.
 */
package com.wanmei.vipimsdk;

import com.sdk.mxsdk.bean.MXProgressInfo;

public interface WMKefuDownloadCallback {
    void onProgress(MXProgressInfo progressInfo);

    void onSuccess(String path);

    void onError(int code, String msg);
}
