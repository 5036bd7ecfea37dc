/*
 * Contract for setting up app info and reporting named events with a map of values; two web type
 * tag constants are shared.
 */
package com.wellevia.global.core.web.dfga;

import android.content.Context;

import java.util.HashMap;

public interface IDfgaInterface {
    String WEB_UNITY = "unityweb";
    String WEB_DEFAULT = "sdkweb";

    /**
     * 初始化dfga的appInfo
     */
    void initAppInfo(Context context,String taskVersion);

    /**
     * sdk 上报dfga事件
     */
    void uploadEvent(String eventName, HashMap eventjson);
}
