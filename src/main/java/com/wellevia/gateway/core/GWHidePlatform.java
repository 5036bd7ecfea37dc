/*
 * Exposes order creation and the error-dialog switch through a separate singleton that forwards
 * directly to CorePlatform on the caller's thread. GWSdkPlatform, by contrast, routes most calls
 * through runOnUiThread.
 */
package com.wellevia.gateway.core;

import android.content.Context;

import com.wellevia.gateway.core.bean.Product;

public class GWHidePlatform {
    private GWHidePlatform() {
    }

    private static GWHidePlatform INSTANCE;

    static {
        // Created in the static initializer, so getInstance never returns null.
        INSTANCE = new GWHidePlatform();
    }

    public static GWHidePlatform getInstance() {
        return INSTANCE;
    }

    public void doSdkOrder(Context context,
                           @PayType int type,
                           String appId,
                           String sdkUserId,
                           String orderId,
                           String purchaseToken,
                           String signature,
                           Product product,
                           IGWSdkAPICallback.ISdkOrderCallback isdkOrderCallback) {
        CorePlatform.getInstance().doSdkOrder(context, type, appId, sdkUserId, orderId, purchaseToken, signature, product, isdkOrderCallback);
    }


    /**
     * @param isShowError true 是否需要显示错误
     */
    public void setShowErrorDialog(boolean isShowError) {
        CorePlatform.getInstance().setShowErrorDialog(isShowError);
    }
}
