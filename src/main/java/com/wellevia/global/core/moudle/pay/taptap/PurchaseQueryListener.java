/*
 * First callback of the consume flow: looks through TapTap's unfinished purchases for one whose
 * product id equals the requested id. A match is logged as a supplement order and sent to the
 * server with cancelThirdOrder, continuing in ConsumeObserver and FinishListener. No match, a
 * NOT_LOGIN code or any other non-OK code ends with notifyNoConsume.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import android.app.Activity;

import com.taptap.payment.iap.api.PurchasesResponseListener;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;

import java.util.List;

class PurchaseQueryListener implements PurchasesResponseListener {

    /**
     * Context supplied by TapTapPay.consume; uid is the accountInfo string given there, and all
     * four are read later by ConsumeObserver and FinishListener.
     */
    final TapTapPay tapTapPay;
    final String productId;
    final String uid;
    final Activity activity;

    PurchaseQueryListener(TapTapPay tapTapPay, String productId, String uid, Activity activity) {
        this.tapTapPay = tapTapPay;
        this.productId = productId;
        this.uid = uid;
        this.activity = activity;
    }

    @Override
    public void onQueryPurchasesResponse(TapPaymentResult tapPaymentResult, List<Purchase> list) {
        Logger2.info("onQueryPurchasesResponse: " + tapPaymentResult.getResponseCode().getValue() + ":" + tapPaymentResult.getDebugMessage());
        switch (tapPaymentResult.getResponseCode()) {
            case OK: {
                Purchase targetPurchase = null;
                if (list != null && !list.isEmpty()) {
                    Logger2.debug("---TapTapPayImpl---未消耗：" + list);

                    // The loop does not stop at a match, so if several unfinished purchases share
                    // the product id, the last one in the list is used.
                    for (Purchase purchase : list) {
                        if (purchase.getProductId().equals(productId)) {
                            targetPurchase = purchase;
                        }
                    }
                }
                if (targetPurchase != null) {
                    Logger2.debug("---TapTapPayImpl---" + targetPurchase.toString());
                    RecordProvider.getSdkRecordWriter().recordSupplementOrder(tapTapPay.getPayChannel(), productId, uid);
                    // The server call uses the TapTap order id, while ConsumeObserver keeps the
                    // whole Purchase so it can be finished once the server replies.
                    UserApi.cancelThirdOrder(activity, true, targetPurchase.getOrderId(), new ConsumeObserver(PurchaseQueryListener.this, activity, targetPurchase));
                } else {
                    // 通知前端没有需要消耗的商品
                    tapTapPay.notifyNoConsume(activity);
                }
                break;
            }
            // Not being logged in is treated the same as having nothing to consume.
            case NOT_LOGIN: {
                tapTapPay.notifyNoConsume(activity);
                break;
            }
            default: {
                tapTapPay.notifyNoConsume(activity);
                break;
            }
        }
    }
}
