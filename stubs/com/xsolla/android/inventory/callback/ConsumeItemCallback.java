/* Stand-in for Xsolla's inventory SDK (com.xsolla.android.inventory.callback): the consume's answer. */
package com.xsolla.android.inventory.callback;

public interface ConsumeItemCallback {
    void onSuccess();

    void onError(Throwable throwable, String errorMessage);
}
