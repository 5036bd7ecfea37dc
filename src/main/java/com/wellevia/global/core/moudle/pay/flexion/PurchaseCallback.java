/*
 * Routes the SDK's purchase outcome. A purchased item continues into verification and consumption
 * through queryPurchase, while cancel, pending, error and other states end the payment through the
 * pay callback. It reaches the processor, activity and request through the PayQueryCallback it was
 * created with.
 */
package com.wellevia.global.core.moudle.pay.flexion;

import android.util.Log;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.moudle.record.RecordProvider;

class PurchaseCallback implements OnPurchaseFinishedCallback {

    final PayQueryCallback query;

    PurchaseCallback(PayQueryCallback query) {
        this.query = query;
    }

    @Override
    public void onUserCanceled() {
        query.impl.notifyPayCancel(query.activity);
    }

    @Override
    public void onPending(Purchase purchase) {
        RecordProvider.getSdkRecordWriter().recordSlowPay("flexion", query.bean.getProductId(), query.bean.getUid());
        // A pending payment is recorded as slow and reported at once as failure 211; nothing waits
        // for it to complete.
        query.impl.notifyPayFailure(query.activity, 211);
    }

    @Override
    public void onSuccess(Purchase purchase) {
        Log.e("TAG", "purchase: " + purchase.toJson());
        if (purchase.getState() == PurchaseState.PURCHASED) {
            // The received purchase is passed as the fallback for an empty purchase query; order,
            // product and uid come from the fields startPay set.
            query.impl.queryPurchase(query.activity, query.impl.uid, query.impl.productId, query.impl.orderId, purchase, true);
        } else {
            // Any state not matched below keeps code 0 and is still reported as a failure.
            int errorCode = 0;
            if (purchase.getState() == PurchaseState.CANCELED) {
                errorCode = 220;
            } else if (purchase.getState() == PurchaseState.REFUNDED) {
                errorCode = 221;
            } else if (purchase.getState() == PurchaseState.EXPIRED) {
                errorCode = 222;
            } else if (purchase.getState() == PurchaseState.PENDING) {
                errorCode = 223;
            }

            query.impl.notifyPayFailure(query.activity, errorCode);

        }

    }

    @Override
    public void onError(BillingError billingError) {
        Logger2.error(FlexionErrorMapper.mapErrorCode(billingError) + "");
        query.impl.notifyPayFailure(query.activity, FlexionErrorMapper.mapErrorCode(billingError));
    }

}
