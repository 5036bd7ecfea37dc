/* Stand-in for TapTap IAP (com.taptap.payment.iap.api): a result listener. */
package com.taptap.payment.iap.api;

import com.taptap.payment.iap.api.bean.ProductDetails;
import java.util.List;
import com.taptap.payment.protocol.bean.TapPaymentResult;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(TapPaymentResult result, List<ProductDetails> details, List<String> unknownProductIds);
}
