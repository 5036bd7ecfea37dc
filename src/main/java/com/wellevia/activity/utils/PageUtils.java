package com.wellevia.activity.utils;

import com.wellevia.activity.models.BaseInfo;
import com.wellevia.jsbridge.JsCallback;

import org.json.JSONObject;

/**
 * The page's debug-log report actions. This build has no place to send the SDK's log files to,
 * so the query answers "not supported" and a report request is only logged.
 */
public class PageUtils {

    /** Answers querySupportReportDebugSDKLogFiles. */
    public static void hideDialog(JsCallback jsCallback) {
        JSONObject result = new JSONObject();
        try {
            // Code 0 with support 0 means the query worked and the answer is "not supported".
            result.put("code", 0);
            result.put("support", 0);
        } catch (Exception e) {
            Logger.e("hideDialog e = " + e.getMessage());
        }
        // Without a callback the answer is dropped.
        if (jsCallback != null) {
            jsCallback.onCallBack(result.toString());
        }
    }

    /** Takes reportDebugSDKLogFiles. */
    public static void dispatchPageInfo(BaseInfo baseInfo) {
        // The request is logged only; nothing is sent.
        Logger.d("reportDebugSDKLogFiles not supported, data = "
                + (baseInfo != null ? baseInfo.getOriginalJson() : null));
    }
}
