/* Stand-in for Xsolla's store SDK (com.xsolla.android.store.callbacks): the currency query's answer. */
package com.xsolla.android.store.callbacks;

import com.xsolla.android.store.entity.response.items.VirtualCurrencyResponse;

public interface GetVirtualCurrencyCallback {
    void onSuccess(VirtualCurrencyResponse response);

    void onError(Throwable throwable, String errorMessage);
}
