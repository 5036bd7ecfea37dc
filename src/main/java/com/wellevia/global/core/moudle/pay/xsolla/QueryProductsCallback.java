/*
 * Handles one page of the virtual currency catalog during querySkuDetails and chains the next page
 * when needed. Each requested sku found on the page becomes a Product appended to a list shared by
 * all pages, and filterUnfoundSkus removes it from the shared missing list. A full page of 50 with
 * skus still missing requests the page at offset + 50 with the same lists. Otherwise, any
 * still-missing skus are recorded and SuccessNotifier reports the accumulated products on the UI
 * thread. An error records the failed skus and posts FailureNotifier.
 */
package com.wellevia.global.core.moudle.pay.xsolla;

import android.app.Activity;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.xsolla.android.store.callbacks.GetVirtualCurrencyCallback;
import com.xsolla.android.store.entity.response.items.VirtualCurrencyResponse;

import java.math.BigDecimal;
import java.util.List;

class QueryProductsCallback implements GetVirtualCurrencyCallback {
    final XsollaPayManager manager;
    final int offset;
    final List skus;
    final List products;
    final List unfoundSkus;
    final Activity activity;
    final IGWSdkAPICallback.ISdkSkuDetailsCallback callback;

    QueryProductsCallback(XsollaPayManager manager, int offset, List skus, List products, List unfoundSkus, Activity activity, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        this.manager = manager;
        this.offset = offset;
        this.skus = skus;
        this.products = products;
        this.unfoundSkus = unfoundSkus;
        this.activity = activity;
        this.callback = callback;
    }

    public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse) {
        Logger2.debug("---XsollaPayManager---loop start offset: " + this.offset + virtualCurrencyResponse.getItems().toString());

        List<VirtualCurrencyResponse.Item> items = virtualCurrencyResponse.getItems();
        for (VirtualCurrencyResponse.Item item: items) {
            if (this.skus.contains(item.getSku())) {
                Logger2.debug("---XsollaPayManager---getVirtual:" + item.getSku());
                Product product = new Product();
                product.setProductId(item.getSku());
                product.setDesc(item.getDescription());
                // The price set next is truncated to two decimals before the point moves, so an
                // amount of 4.999 becomes 4.99 and then the string "499".
                product.setCurrency(item.getPrice().getCurrencyId());
                // Price in cents
                product.setPrice(Long.toString(item.getPrice().getAmountDecimal().setScale(2, BigDecimal.ROUND_DOWN).movePointRight(2).longValue()));
                product.setSymbolPrice(item.getPrice().getCurrency());
                product.setTitle(item.getName());
                this.products.add(product);
            }
        }
        manager.filterUnfoundSkus(skus, items, unfoundSkus);
        // A full page with skus still missing means there may be more pages
        if (items.size() == 50 && ! unfoundSkus.isEmpty()) {
            // Offsets advance 0, 50, 100 and so on; paging also ends when a page holds fewer than
            // 50 items.
            int newOffset = this.offset + 50;
            Logger2.debug("---XsollaPayManager---loop request product:" + newOffset);
            manager.queryVirtualCurrency(this.activity, this.skus, this.products, this.unfoundSkus, this.callback, newOffset);
        } else {
            // Skus missing after the last page are recorded as invalid, but the query still
            // reports success with whatever was found.
            if (! unfoundSkus.isEmpty()) {
                RecordProvider.getSdkRecordWriter().recordInvalidProductId("Xsolla", unfoundSkus.toString());
            }
            this.activity.runOnUiThread(new SuccessNotifier(this));
        }
    }

    public void onError(Throwable throwable, String errorMessage) {
        Logger2.error("---XsollaPayManager---query product error code:" + errorMessage + "  message:" + (throwable == null?"":throwable.getMessage()));
        RecordProvider.getSdkRecordWriter().recordQueryProductError("Xsolla", skus.toString(), errorMessage);
        this.activity.runOnUiThread(new FailureNotifier(this));
    }
}
