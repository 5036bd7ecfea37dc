/*
 * Declares the ad-attribution calls: app open, login, registration, first pay, checkout, purchase,
 * subscription, refund and free-form events, plus one switch for data collection. Identifiers,
 * amounts and currencies are passed as strings. AdEventRecorderImpl below turns each call into a
 * key-value map for AdvertiseManager.
 */
package com.wellevia.global.core.moudle.record.sdk;

import java.util.Map;

public interface AdEventRecorder {
    void trackOpenFromConfig();

    void trackRegistration(String uid, String fb_registration_method);

    void trackFirstPay(String paramUserId, String gameRoleId, String serverId);

    void trackContentCurrency(String paramUserId, String gameRoleId, String serverId, String contentID, String Currency);

    void trackSubscription(String uid, String roleId, String serverId, String contentId, String gameOrderId, String orderId, String amount, String currencyType);

    void trackEvent(String eventName, Map<String, Object> eventResult);

    void setTrackingEnabled(boolean isEnabled);

    void trackOpen();

    void trackEventWithUser(String key, Map<String, String> params);

    void trackNewLogin(String uid, String registration_method);

    /**
     * Unlike trackPurchase and trackPaymentSuccess, contentId comes before serverId here. Every
     * parameter is a String, so a swapped argument still compiles.
     */
    void trackRefund(String uid, String roleId, String contentId, String serverId, String gameOrderId, String orderId, String amount, String currencyType);

    void trackLoginBegin();

    void trackCustomEvent(String eventName, Map<String, Object> paramMap);

    void trackLogin(String userId, String registration_method);

    void trackPurchase(String uid, String roleId, String serverId, String contentId, String gameOrderId, String orderId, String amount, String currencyType);

    void trackPaymentSuccess(String uid, String roleId, String serverId, String contentId, String gameOrderId, String orderId, String amount, String currencyType);
}
