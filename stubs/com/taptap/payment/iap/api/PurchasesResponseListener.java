/* Stand-in for TapTap IAP (com.taptap.payment.iap.api): a result listener. */
package com.taptap.payment.iap.api;

import com.taptap.payment.iap.api.bean.Purchase;
import java.util.List;
import com.taptap.payment.protocol.bean.TapPaymentResult;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(TapPaymentResult result, List<Purchase> purchases);
}
