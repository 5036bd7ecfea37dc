/*
 * Routes app analytics and purchase events to five ad SDKs (AppsFlyer, Facebook, Firebase, Adjust
 * and TikTok) through their recorder classes. Every send and every collection switch is gated on a
 * shared static bitmask that records which SDKs are ready. initSdks checks each SDK's main class
 * on the classpath, runs its recorder's init and sets the matching bit. AppsFlyer gets its bit
 * only through initAppsFlyer: startIfConsented calls it when no GDPR consent is needed, and
 * otherwise the app calls it once consent is known. Gated calls made before a bit is set are
 * dropped, so initialization must come first.
 */
package com.wellevia.global.ad;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.ad.recorder.AdjustRecorder;
import com.wellevia.global.ad.recorder.AppsFlyerRecorder;
import com.wellevia.global.ad.recorder.FacebookRecorder;
import com.wellevia.global.ad.recorder.FirebaseRecorder;
import com.wellevia.global.ad.recorder.TikTokRecorder;
import com.wellevia.global.base.utils.LibDependsUtil;
import com.wellevia.global.base.utils.Logger2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 广告数据，提供各个渠道的日志记录接口，以及onApplication
 * </pre>
 */
public class AdvertiseManager {
    /**
     * Each type is a distinct power of two, so it owns one bit in sdkReadyMask and several types
     * can be combined, e.g. FIREBASE|APPSFLYER = 2|4 = 6.
     */
    static public final int AD_TYPE_FACEBOOK = 1;
    static public final int AD_TYPE_FIREBASE = 2;
    static public final int AD_TYPE_APPSFLYER = 4;
    static public final int AD_TYPE_ADJUST = 8;
    static public final int AD_TYPE_TIKTOK = 16;
    /**
     * Bit set of the SDKs whose init has finished. Bits are only ever added, never cleared, and
     * the field is static, so every caller shares it.
     */
    private static int sdkReadyMask;

    public static AdvertiseManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // region 收集数据
    public String getAppsFlyerUid(Context context) {
        // Not gated on readiness; the value comes straight from the AppsFlyer library.
        return AppsFlyerRecorder.getAppsFlyerUid(context);
    }

    public void initAppsFlyer(Context context, boolean needGdprUserConsent, boolean gdprUserConsent) {
        AppsFlyerRecorder.init(context, needGdprUserConsent, gdprUserConsent);
        // The ready bit is set only after the recorder's init returns normally, so an init that
        // throws leaves the gated AppsFlyer calls as no-ops.
        markAppsFlyerReady();
    }

    /**
     * Unlike the send methods, this is not gated on the ready bit and goes straight to the
     * library.
     */
    public void setAppsFlyerAdditionalData(Map<String, Object> userInfo) {
        AppsFlyerRecorder.setAdditionalData(userInfo);
    }

    public void setAppsFlyerCollection(boolean enable) {
        // A collection switch made before init is ignored without a warning, so a consent choice
        // made earlier must be applied again once the SDK is ready.
        if (!isSdkReady(AD_TYPE_APPSFLYER)) {
            return;
        }
        AppsFlyerRecorder.setCollectionEnabled(enable);
    }

    public void markAppsFlyerReady() {
        // The guard makes a repeated mark a no-op; ORing the same bit again would also leave the
        // mask unchanged.
        if (isSdkReady(AD_TYPE_APPSFLYER)) {
            return;
        }
        setSdkReady(AD_TYPE_APPSFLYER);
    }

    /**
     * The second argument is passed to the recorder as the currency code.
     */
    public void logFacebookEvent(String type, String reasonNo, Map<String, Object> params) {
        if (!isSdkReady(AD_TYPE_FACEBOOK)) {
            return;
        }
        // type becomes the purchase amount, which the recorder parses as a double, e.g. "4.99".
        FacebookRecorder.logPurchase(type, reasonNo, params);
    }

    public void setFacebookCollection(boolean enable) {
        if (!isSdkReady(AD_TYPE_FACEBOOK)) {
            return;
        }
        FacebookRecorder.setCollectionEnabled(enable);
    }

    public void markFacebookReady() {
        if (isSdkReady(AD_TYPE_FACEBOOK)) {
            return;
        }
        setSdkReady(AD_TYPE_FACEBOOK);
    }

    public void markFirebaseReady() {
        if (isSdkReady(AD_TYPE_FIREBASE)) {
            return;
        }
        setSdkReady(AD_TYPE_FIREBASE);
    }

    public void setFirebaseCollection(boolean enable) {
        // Reached only after markFirebaseReady, which initSdks calls right after
        // FirebaseRecorder.init, so the recorder's analytics instance exists when
        // setCollectionEnabled uses it.
        if (!isSdkReady(AD_TYPE_FIREBASE)) {
            return;
        }
        FirebaseRecorder.setCollectionEnabled(enable);
    }

    public void addAdjustEventNames(Map<String, String> eventNames) {
        // Maps logical event names to Adjust event tokens. logEvent and logAdjustPurchase send
        // nothing to Adjust until the needed names, including "purchase", are registered here.
        AdjustRecorder.addEventNames(eventNames);
    }

    public void setAdjustCollection(boolean enable) {
        if (!isSdkReady(AD_TYPE_ADJUST)) {
            return;
        }
        AdjustRecorder.setCollectionEnabled(enable);
    }

    public boolean isAdjustSandbox() {
        // Reflects the debug flag captured when Adjust was initialized, and is false before that.
        return AdjustRecorder.isSandbox();
    }

    public void markAdjustReady() {
        if (isSdkReady(AD_TYPE_ADJUST)) {
            return;
        }
        setSdkReady(AD_TYPE_ADJUST);
    }

    public void markTikTokReady() {
        if (isSdkReady(AD_TYPE_TIKTOK)) {
            return;
        }
        setSdkReady(AD_TYPE_TIKTOK);
    }
    public void setTikTokCollection(boolean enable) {
        if (!isSdkReady(AD_TYPE_TIKTOK)) {
            return;
        }
        TikTokRecorder.setCollectionEnabled(enable);
    }
    // endregion

    // region 发送数据
    public void logCompleteRegistration(Map<String, Object> params) {
        if (!isSdkReady(AD_TYPE_FACEBOOK)) {
            return;
        }
        // Sent under the fixed name given here, without going through prefixEventName.
        FacebookRecorder.logEvent("fb_mobile_complete_registration", params);
    }

    public void trackTikTokPurchase(String contentId, String currency, Map<String, Object> params) {
        if (!isSdkReady(AD_TYPE_TIKTOK)) {
            return;
        }
        TikTokRecorder.logPurchase(contentId, currency, params);
    }

    public void logFacebookCheckout(Map<String, Object> params) {
        if (!isSdkReady(AD_TYPE_FACEBOOK)) {
            return;
        }
        FacebookRecorder.logEvent("fb_mobile_initiated_checkout", params);
    }

    public void logAppsFlyerPurchase(String afRevenue, String afCurrency, Map<String, Object> params) {
        if (!isSdkReady(AD_TYPE_APPSFLYER)) {
            return;
        }
        // params must be non-null and is changed in place: these two keys overwrite any entries of
        // the same name that the caller passed.
        params.put("af_revenue", afRevenue);
        params.put("af_currency", afCurrency);
        AppsFlyerRecorder.logEvent("af_purchase", params);
    }

    /**
     * Example: ("Create_role", AD_TYPE_FIREBASE) gives "ge_Create_role". Adjust keeps
     * "Create_role" so it can match the keys registered via addAdjustEventNames. An adType outside
     * the five constants, such as 3, logs an error and yields null.
     */
    public static String prefixEventName(String eventName, @ADType int adType) {
        switch (adType) {
            case AD_TYPE_FACEBOOK:
                return "fb_" + eventName;
            case AD_TYPE_ADJUST:
                // adjust不用处理，统一输出原事件名称
                return eventName;
            case AD_TYPE_FIREBASE:
                return "ge_" + eventName;
            case AD_TYPE_APPSFLYER:
                return "af_" + eventName;
            case AD_TYPE_TIKTOK:
                return "tt_" + eventName;
            default:
                Logger2.logError("AD type is error");
                return null;
        }
    }

    public void logAppsFlyerEvent(String eventName, Map<String, Object> params) {
        if (!isSdkReady(AD_TYPE_APPSFLYER)) {
            return;
        }
        // The prefix is added here, so callers pass the bare name, e.g. "level_up" is sent as
        // "af_level_up".
        AppsFlyerRecorder.logEvent(prefixEventName(eventName, AD_TYPE_APPSFLYER), params);
    }

    public void logEvent(String eventName, Map<String, Object> params) {
        // A null or empty name is ignored without any warning.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // Each SDK branch below adds its own prefix, so an already prefixed name would be doubled,
        // e.g. "af_af_x".
        if (eventName.startsWith("af_") || eventName.startsWith("fb_") || eventName.startsWith("ge_")) {
            throw new IllegalArgumentException("eventName can't include ad sdk pre tag,"
                    + "must orignal event name ,for example:'Create_role',not like 'ge_Create_role'! ");
        }
        if (params == null) {
            // The empty map replaces null so every recorder below receives the same non-null
            // instance.
            params = new HashMap<>(2);
        }
        // Each SDK is tried on its own. One that is not ready only logs a warning, and the rest
        // still receive the event, all with the same params map.
        if (isSdkReady(AD_TYPE_APPSFLYER)) {
            AppsFlyerRecorder.logEvent(prefixEventName(eventName, AD_TYPE_APPSFLYER), params);
        } else {
            Logger2.logWarning("appsflyer sdk not found or not initialized");
        }
        if (isSdkReady(AD_TYPE_FACEBOOK)) {
            FacebookRecorder.logEvent(prefixEventName(eventName, AD_TYPE_FACEBOOK), params);
        } else {
            Logger2.logWarning("facebook sdk not found or not initialized");
        }
        if (isSdkReady(AD_TYPE_FIREBASE)) {
            FirebaseRecorder.logEvent(prefixEventName(eventName, AD_TYPE_FIREBASE), params);
        } else {
            Logger2.logWarning("firebase sdk not found or not initialized");
        }
        if (isSdkReady(AD_TYPE_ADJUST)) {
            AdjustRecorder.trackEvent(prefixEventName(eventName, AD_TYPE_ADJUST), params);
        } else {
            Logger2.logWarning("adjust sdk not found or not initialized");
        }
        if (isSdkReady(AD_TYPE_TIKTOK)) {
            TikTokRecorder.logEvent(prefixEventName(eventName, AD_TYPE_TIKTOK), params);
        } else {
            Logger2.logWarning("tiktok sdk not found or not initialized");
        }
    }

    public void logAdjustPurchase(String revenue, String currency, Map<String, Object> params) {
        if (!isSdkReady(AD_TYPE_ADJUST)) {
            return;
        }
        // The recorder sends this under the token registered for the key "purchase", not under a
        // prefixed name.
        AdjustRecorder.trackPurchase(revenue, currency, params);
    }
    // endregion

    public void initSdks(Application application) {
        // Each SDK sits in its own try block, so an exception thrown by one recorder's init is
        // logged and the next SDK is still tried.
        try {
            if (!LibDependsUtil.isClassAvailable("com.appsflyer.AppsFlyerLib")) {
                Logger2.logWarning("appsflyer sdk not found");
                return;
            }
            // Does not mark AppsFlyer ready here; the bit is set only inside initAppsFlyer, which
            // may be put off until GDPR consent is known.
            AppsFlyerRecorder.startIfConsented(application);
        } catch (Exception e) {
            Logger2.logWarning("onApplication error" + e.getMessage());
        }
        try {
            if (!LibDependsUtil.isClassAvailable("com.google.firebase.analytics.FirebaseAnalytics")) {
                Logger2.logWarning("firebase sdk not found");
                return;
            }
            FirebaseRecorder.init(application);
            // Marked only after init returns normally, so an init that throws leaves the Firebase
            // calls gated off.
            markFirebaseReady();
        } catch (Exception e) {
            Logger2.logWarning("onApplication error" + e.getMessage());
        }
        try {
            if (!LibDependsUtil.isClassAvailable("com.facebook.appevents.AppEventsLogger")) {
                Logger2.logWarning("facebook sdk not found");
                return;
            }
            FacebookRecorder.init(application);
            markFacebookReady();
        } catch (Exception e) {
            Logger2.logWarning("onApplication error" + e.getMessage());
        }
        try {
            if (!LibDependsUtil.isClassAvailable("com.adjust.sdk.Adjust")) {
                Logger2.logWarning("adjust sdk not found");
                return;
            }
            AdjustRecorder.initAdjust(application);
            markAdjustReady();
        } catch (Exception e) {
            Logger2.logWarning("onApplication error" + e.getMessage());
        }
        try {
            if (!LibDependsUtil.isClassAvailable("com.tiktok.TikTokBusinessSdk")) {
                Logger2.logWarning("tiktok sdk not found");
                return;
            }
            TikTokRecorder.init(application);
            markTikTokReady();
        } catch (Exception e) {
            Logger2.logWarning("onApplication error" + e.getMessage());
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ADType {

    }

    /**
     * This class is loaded only when getInstance first reads INSTANCE, which gives one lazily
     * created instance without explicit locking.
     */
    private static class InstanceHolder {
        private static final AdvertiseManager INSTANCE = new AdvertiseManager();
    }

    private static boolean isSdkReady(int ad) {
        // True only when all bits of ad are set. Example: mask 6 with ad 4 gives 6&4 = 4, ready;
        // with ad 8 it gives 0, not ready.
        return (sdkReadyMask & ad) == ad;
    }

    private static void setSdkReady(int ad) {
        // OR adds the bit without disturbing the others, e.g. 6 | 8 = 14.
        sdkReadyMask = sdkReadyMask | ad;
    }
}
