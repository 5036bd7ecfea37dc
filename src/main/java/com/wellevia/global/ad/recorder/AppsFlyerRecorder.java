/*
 * Wraps the AppsFlyer library for setup, event logging and pausing. startIfConsented runs at app
 * start and either puts off setup when GDPR consent is required or calls back into
 * AdvertiseManager.initAppsFlyer, which runs init and then marks AppsFlyer ready. init reads the
 * dev key from config, sets the consent data and starts tracking. Events and the stop switch use
 * the app-wide context from AppContextProvider rather than a passed one.
 */
package com.wellevia.global.ad.recorder;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.wellevia.global.ad.AdvertiseManager;
import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.GmsUtils;
import com.wellevia.global.base.utils.Logger2;

import java.util.Map;

public class AppsFlyerRecorder {

    public static void logEvent(String eventName, Map<String, Object> eventValues) {
        Logger2.logInfo("appsflyer ad event name: " + eventName + ", params : " + eventValues);
        AppsFlyerLib.getInstance().logEvent(AppContextProvider.getContext(), eventName, eventValues);
    }

    public static String getAppsFlyerUid(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    public static void startIfConsented(Application application) {
        // When consent is required, nothing starts here; the app must call initAppsFlyer itself
        // with the user's consent flags.
        if (GmsUtils.isGdprConsentRequired(application)) {
            Logger2.logInfo(" appsflyer start isNeedGdprUserConsent");
        } else {
            AdvertiseManager.getInstance().initAppsFlyer(application.getApplicationContext(), false, false);
        }
    }

    public static void init(Context context, boolean isGdprUser, boolean hasAgreedConsent) {
        String devKey = ConfigResolver.getConfigString(context, "af_dev_key");
        // The conversion and attribution callbacks have empty bodies, so those results are
        // received but not used.
        AppsFlyerLib.getInstance().init(devKey, new AppsFlyerConversionListener() {
                    @Override
                    public void onConversionDataSuccess(Map<String, Object> map) {

                    }

                    @Override
                    public void onConversionDataFail(String s) {

                    }

                    @Override
                    public void onAppOpenAttribution(Map<String, String> map) {

                    }

                    @Override
                    public void onAttributionFailure(String s) {

                    }
                },
                context.getApplicationContext());

        // The single consent flag fills both GDPR arguments of forGDPRUser. Non-GDPR users get
        // forNonGDPRUser whatever hasAgreedConsent holds.
        AppsFlyerConsent consentData = isGdprUser ?
                AppsFlyerConsent.forGDPRUser(hasAgreedConsent, hasAgreedConsent) : AppsFlyerConsent.forNonGDPRUser();
        AppsFlyerLib.getInstance().setConsentData(consentData);
        AppsFlyerLib.getInstance().start(context);

        AppsFlyerLib.getInstance().setDebugLog(Logger2.isDebugEnabled());

    }

    public static void setAdditionalData(Map<String, Object> additionalData) {
        AppsFlyerLib.getInstance().setAdditionalData(additionalData);
    }

    public static void setCollectionEnabled(boolean enable) {
        Logger2.logInfo("appflyer ad setCollectionEnable: " + enable);
        // stop takes the inverse flag: enable true calls stop(false), which resumes tracking, and
        // false stops it.
        AppsFlyerLib.getInstance().stop(!enable, AppContextProvider.getContext());
    }
}
