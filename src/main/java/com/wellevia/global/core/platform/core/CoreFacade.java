/*
 * Static pass-throughs that open web activity pages, fetch activity details, hand over extra
 * key-value data and store one string on the session singleton. Each method forwards to exactly
 * one method elsewhere, and the class keeps no state of its own.
 */
package com.wellevia.global.core.platform.core;

import android.app.Activity;

import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ActivityBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.platform.PlatformHelper;
import com.wellevia.global.core.web.ActivityConfig;

import java.util.Map;

public class CoreFacade {


    /**
     * The tag is not used for logging here; it is passed unchanged to the session singleton's
     * setVerifyPhone.
     */
    public static void setLogTag(String tag) {
        SdkSessionManager.getInstance().setVerifyPhone(tag);
    }

    public static void showActivity(Activity activity, ActivityConfig.Builder builder, String url,
                                    boolean openForPay) {
        BusinessPlatform.openUrlByGame(activity, builder, url, openForPay);
    }

    public static void showActivityDetail(Activity activity, ActivityConfig.Builder builder,
                                           RoleInfo roleInfo,
                                          ActivityBean activityBean,
                                          IGlobalSdkAPICallback.IGetActivityDetailCallback callback,
                                          boolean openForPay) {
        BusinessPlatform.getActivityDetails(activity, builder, roleInfo, activityBean, callback,
                openForPay);
    }

    public static void dispatchParams(Map<String, String> additionalData) {
        // The map goes to PlatformHelper as given, with no null or empty check.
        PlatformHelper.setAdditionalData(additionalData);
    }

}
