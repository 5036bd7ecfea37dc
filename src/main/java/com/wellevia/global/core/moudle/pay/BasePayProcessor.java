/*
 * Shared base for payment channels that keeps the callbacks and the order fields of the current
 * request and delivers every pay and consume outcome on the activity's UI thread. Pay results are
 * also written to the SDK record writer, tagged with the channel name the subclass returns.
 * startPay or consume must run first so the fields and callbacks are set before any notify method
 * uses them. The other PayProcessor hooks are left empty here.
 */
package com.wellevia.global.core.moudle.pay;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.record.RecordProvider;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePayProcessor implements PayProcessor {
    /**
     * Only one callback of each kind is held, so a new startPay or consume replaces the previous
     * one and any later outcome goes to the newer callback.
     */
    protected IGWSdkAPICallback.ISdkPayCallback payCallback;
    protected IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;
    /**
     * These start as empty strings rather than null, so a result recorded before startPay carries
     * empty values.
     */
    public String gatewayOrderId = "";
    public String productId = "";
    public String uid = "";

    /**
     * The failure record is written inside the UI-thread task, while cancel and success record on
     * the calling thread. The code is turned into text for the record, e.g. 208 becomes "208".
     */
    public void notifyPayFailure(Activity activity, final int code) {
        activity.runOnUiThread(() -> {
            RecordProvider.getSdkRecordWriter()
                    .recordPayResult(getPayChannel(), productId, uid, gatewayOrderId, "failed", code + "");
            if (payCallback != null) {
                payCallback.onPayFailure(code);
            }
        });
    }

    public void notifyPayCancel(Activity activity) {
        RecordProvider.getSdkRecordWriter()
                .recordPayResult(getPayChannel(), productId, uid, gatewayOrderId, "cancel", "");
        activity.runOnUiThread(() -> {
            if (payCallback != null) {
                payCallback.onPayCancel();
            }
        });
    }

    public void notifyPaySuccess(Activity activity, String orderId, PurchaseInfo purchaseInfo) {
        RecordProvider.getSdkRecordWriter()
                .recordPayResult(getPayChannel(), productId, uid, gatewayOrderId, "success", "");
        activity.runOnUiThread(() -> {
            if (payCallback != null) {
                payCallback.onPaySuccess(orderId, purchaseInfo);
            }
        });
    }

    public abstract String getPayChannel();

    /**
     * Consume outcomes are not recorded, only delivered; a missing callback drops the outcome
     * silently.
     */
    public void notifyNoConsume(Activity activity) {
        activity.runOnUiThread(() -> {
            if (consumeCallback != null) {
                consumeCallback.onNoConsume();
            }
        });
    }

    public void notifyConsumeFailure(Activity activity, final int code) {
        activity.runOnUiThread(() -> {
            if (consumeCallback != null) {
                consumeCallback.onConsumeFailure(code);
            }
        });
    }

    public void notifyConsumeSuccess(Activity activity) {
        activity.runOnUiThread(() -> {
            if (consumeCallback != null) {
                consumeCallback.onConsumeSuccess();
            }
        });
    }

    /**
     * Copies each map entry into a JSON object as a string value and returns its text; an entry
     * that put rejects is logged and skipped, and an empty map gives "{}".
     */
    public String buildDevelopPayload(Map<String, String> body) {
        JSONObject obj = new JSONObject();
        for (Map.Entry<String, String> entry : body.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                obj.put(key, value);
            } catch (JSONException e) {
                Logger2.logError("getDevelopPayLoad error", e);
            }
        }
        String developPayLoad = obj.toString();
        return developPayLoad;
    }

    @Override
    public void startPay(Activity activity, PayRequestBean payData, IGWSdkAPICallback.ISdkPayCallback callback) {
        // Only stores state; an override must call this to have the notify methods report the
        // right product, user and order.
        payCallback = callback;
        uid = payData.getUid();
        productId = payData.getProductId();
        gatewayOrderId = payData.getGatewayOrderId();
    }

    @Override
    public void querySkuDetails(Activity activity, List<String> productIds, boolean isSub, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        // Only records the start of a product query with the list's toString text; the callback is
        // never called here, so a subclass has to answer it.
        RecordProvider.getSdkRecordWriter().recordBeginGetProducts(getPayChannel(), productIds.toString());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onUserInfo(Activity activity, String uid) {

    }

    @Override
    public void consume(Activity activity, String uid, String productId, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // Overwrites uid and productId but keeps gatewayOrderId from the last startPay, so records
        // made during a consume still carry that older order id.
        consumeCallback = callback;
        this.uid = uid;
        this.productId = productId;
    }

    @Override
    public void init(Activity activity, InitParam param) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Forwards to the interface default, which does nothing.
        PayProcessor.super.onNewIntent(intent);
    }

}
