/*
 * Carries the order and user captured when the purchase began, so each pay channel callback can
 * act without looking them up again. Only success goes to the server; failure and cancel go
 * straight to PayAssistPlatform.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.net.UserApi;

/**
 * The pay channel's answer to one purchase: a paid purchase is confirmed with the server
 * (ConfirmOrderObserver writes the attribution logs) and reported to the game; a failure or a
 * cancel is reported as it is.
 */
class PayRequestCallback implements IGWSdkAPICallback.ISdkPayCallback {
    /**
     * Fixed at construction and package-private, so same-package code given this object, such as
     * ConfirmOrderObserver, can read them but not reassign them.
     */
    final Activity activity;
    final String gameOrderId;
    final String orderId;
    final String gameRoleId;
    final String gameServerId;
    final UserInfo userInfo;

    PayRequestCallback(Activity activity, String gameOrderId, String orderId, String gameRoleId,
                       String gameServerId, UserInfo userInfo) {
        this.activity = activity;
        this.gameOrderId = gameOrderId;
        this.orderId = orderId;
        this.gameRoleId = gameRoleId;
        this.gameServerId = gameServerId;
        this.userInfo = userInfo;
    }

    @Override
    public void onPaySuccess(String sdkOrderId, PurchaseInfo purchaseInfo) {
        // A null purchaseInfo sends "" for both signature and receipt rather than skipping the
        // verify call; userInfo must be non-null here.
        UserApi.verifyReceipt(activity, Constant.getGatewayPayType(activity), userInfo.getUid(),
                gameOrderId, gameRoleId, gameServerId, orderId, userInfo.getToken(),
                purchaseInfo == null ? "" : purchaseInfo.getReceiptSignature(),
                purchaseInfo == null ? "" : purchaseInfo.getReceipt(),
                new ConfirmOrderObserver(this, activity));
        // Runs once verifyReceipt has been called; nothing in this method waits for
        // ConfirmOrderObserver's result.
        PayAssistPlatform.notifyPaySuccess();
    }

    @Override
    public void onPayFailure(int stateCode) {
        // The channel's state code is passed on with a fixed message.
        PayAssistPlatform.failPay(stateCode, "pay failed");
    }

    @Override
    public void onPayCancel() {
        PayAssistPlatform.cancelPay();
    }
}
