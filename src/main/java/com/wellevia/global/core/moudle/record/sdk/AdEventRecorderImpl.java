/*
 * Implements AdEventRecorder by building a String-keyed map of event details for each call and
 * passing a TreeMap copy, with keys in alphabetical order, to the AdvertiseManager singleton.
 * Generic events (open, login, new login, login begin, first pay, user and custom events) go
 * through trackEvent, which adds versionCode. Registration and checkout add versionCode themselves
 * and call dedicated AdvertiseManager methods. Payment success, purchase, subscription and refund
 * each go to their own method with amount and currency passed separately. setTrackingEnabled
 * switches collection on five ad channels at once.
 */
package com.wellevia.global.core.moudle.record.sdk;

import com.wellevia.global.ad.AdvertiseManager;
import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AdEventRecorderImpl implements AdEventRecorder {

    @Override
    public void trackOpenFromConfig() {
        // Registers the event name stored under "open" in config with AdvertiseManager, using the
        // key "open". Any Exception from the lookup or the registration is caught and only logged,
        // so the caller sees none.
        try {
            Map<String, String> tempData = new HashMap<String, String>();
            tempData.put("open", ConfigResolver.getConfigString(AppContextProvider.getContext(), "open"));
            AdvertiseManager.getInstance().addAdjustEventNames(tempData);
        } catch (Exception e) {
            Logger2.logError("adjust open error: There is no \"open\" field in config");
        }
    }

    @Override
    public void trackOpen() {
        // The map sent through trackEvent ends up as {"open": "1", "versionCode": app version}.
        Map<String, Object> map = new HashMap<>(2);
        map.put("open", "1");
        this.trackEvent("open", map);
    }

    @Override
    public void trackLoginBegin() {
        // A null map is allowed here, because trackEvent replaces it with one holding only
        // versionCode.
        trackEvent("loginBegin", null);
    }

    @Override
    public void trackPaymentSuccess(String uid, String roleId, String serverId, String contentId, String gameOrderId, String orderId, String amount, String currencyType) {
        Map<String, Object> map = new HashMap<>(6);
        map.put("uid", uid);
        map.put("roleid", roleId);
        map.put("serverid", serverId);
        map.put("amount", amount);
        map.put("currencyType", currencyType);
        map.put("content_id", contentId);
        map.put("game_order_id", gameOrderId);
        map.put("order_id", orderId);
        // Amount and currency go both as arguments and inside the map. This path skips trackEvent,
        // so the map carries no versionCode.
        AdvertiseManager.getInstance().logFacebookEvent(amount, currencyType, toSortedMap(map));
    }

    @Override
    public void trackLogin(String userId, String registration_method) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("Login", "1");
        map.put("registration_method", registration_method);
        this.trackEvent("Login", map);
    }

    @Override
    public void trackNewLogin(String uid, String registration_method) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("uid", uid);
        map.put("registration_method", registration_method);
        map.put("New_Login", "1");
        this.trackEvent("New_Login", map);
    }

    @Override
    public void trackRegistration(String userId, String method) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("uid", userId);
        // This method bypasses trackEvent, so it reads the app version code itself and stores it
        // as a string.
        map.put("versionCode", String.valueOf(DeviceUtil.getVersionCode(AppContextProvider.getContext())));
        map.put("fb_registration_method", method);
        AdvertiseManager.getInstance().logCompleteRegistration(toSortedMap(map));
    }

    @Override
    public void trackPurchase(String uid, String roleId, String serverId, String contentId, String gameOrderId, String orderId, String amount, String currencyType) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("roleid", roleId);
        map.put("serverid", serverId);
        map.put("amount", amount);
        map.put("currencyType", currencyType);
        map.put("content_id", contentId);
        map.put("game_order_id", gameOrderId);
        map.put("order_id", orderId);
        AdvertiseManager.getInstance().logAppsFlyerPurchase(amount, currencyType, toSortedMap(map));
    }

    @Override
    public void trackRefund(String uid, String roleId, String contentId, String serverId, String gameOrderId, String orderId, String amount, String currencyType) {
        Map<String, Object> map = new HashMap<>(6);
        map.put("uid", uid);
        map.put("roleid", roleId);
        map.put("serverid", serverId);
        map.put("content_id", contentId);
        map.put("game_order_id", gameOrderId);
        map.put("order_id", orderId);
        // The map holds six keys. Amount and currencyType reach logAdjustPurchase only as separate
        // arguments, not inside the map.
        AdvertiseManager.getInstance().logAdjustPurchase(amount, currencyType, toSortedMap(map));
    }

    @Override
    public void trackSubscription(String uid, String roleId, String serverId, String contentId, String gameOrderId, String orderId, String amount, String currencyType) {
        Map<String, Object> paymentInfo = new HashMap<>(6);
        paymentInfo.put("uid", uid);
        paymentInfo.put("roleid", roleId);
        paymentInfo.put("serverid", serverId);
        paymentInfo.put("amount", amount);
        paymentInfo.put("currencyType", currencyType);
        paymentInfo.put("content_id", contentId);
        paymentInfo.put("game_order_id", gameOrderId);
        paymentInfo.put("order_id", orderId);
        AdvertiseManager.getInstance().trackTikTokPurchase(amount, currencyType, toSortedMap(paymentInfo));
    }

    @Override
    public void trackEventWithUser(String key, Map<String, String> params) {
        // The params are copied into a new HashMap, so adding uid here and versionCode in
        // trackEvent leaves the caller's map unchanged. The raw Map type lets the String-valued
        // copy be passed where Map<String, Object> is expected.
        Map newMap;
        if (params == null) {
            newMap = new HashMap<>(4);
        } else {
            newMap = new HashMap<>(params);
        }
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        // uid is added only when a session user exists, and it replaces any uid already in params.
        if (userInfo != null) {
            newMap.put("uid", userInfo.getUid());
        }
        this.trackEvent(key, newMap);
    }

    @Override
    public void trackCustomEvent(String eventName, Map<String, Object> paramMap) {
        // The caller's map is passed on as is, so trackEvent writes versionCode into it. It must
        // therefore be null or mutable.
        this.trackEvent(eventName, paramMap);
    }

    @Override
    public void trackFirstPay(String paramUserId, String gameRoleId, String serverId) {
        Map<String, Object> map = new HashMap<>(4);
        map.put("uid", paramUserId);
        map.put("roleid", gameRoleId);
        map.put("serverid", serverId);
        // Example: trackFirstPay("u1", "r1", "s1") reaches logEvent as {roleid=r1, serverid=s1,
        // uid=u1, versionCode=...}, after trackEvent adds the version and toSortedMap orders the
        // keys.
        this.trackEvent("First_pay", map);
    }

    @Override
    public void trackContentCurrency(String paramUserId, String gameRoleId, String serverId, String contentID, String Currency) {
        Map<String, Object> map = new HashMap<>(6);
        map.put("uid", paramUserId);
        map.put("roleid", gameRoleId);
        map.put("serverid", serverId);
        map.put("versionCode", String.valueOf(DeviceUtil.getVersionCode(AppContextProvider.getContext())));
        map.put("fb_content_id", contentID);
        map.put("fb_currency", Currency);
        AdvertiseManager.getInstance().logFacebookCheckout(toSortedMap(map));
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> eventResult) {
        // A null map becomes a fresh one, but a non-null map is written to directly. Callers
        // therefore see the added versionCode, and an unmodifiable map would make put throw
        // UnsupportedOperationException.
        if (eventResult == null) {
            eventResult = new HashMap<>(1);
        }
        // Overwrites any versionCode the caller supplied, so each event sent from here carries the
        // running app's version code as a string.
        eventResult.put("versionCode", String.valueOf(DeviceUtil.getVersionCode(AppContextProvider.getContext())));
        AdvertiseManager.getInstance().logEvent(eventName, toSortedMap(eventResult));
    }

    @Override
    public void setTrackingEnabled(boolean isEnabled) {
        // The same flag is applied to all five ad channels in turn, with no per-channel choice.
        AdvertiseManager.getInstance().setAdjustCollection(isEnabled);
        AdvertiseManager.getInstance().setAppsFlyerCollection(isEnabled);
        AdvertiseManager.getInstance().setFacebookCollection(isEnabled);
        AdvertiseManager.getInstance().setFirebaseCollection(isEnabled);
        AdvertiseManager.getInstance().setTikTokCollection(isEnabled);
    }

    /**
     * Returns a new TreeMap copy with keys in natural String order; for example {uid, amount}
     * becomes {amount, uid}. A null map or a null key makes the copy throw NullPointerException.
     */
    public Map<String, Object> toSortedMap(Map<String, Object> params) {
        return new TreeMap<>(params);
    }
}
