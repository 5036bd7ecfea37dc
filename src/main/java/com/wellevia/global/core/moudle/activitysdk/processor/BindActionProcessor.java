/*
 * Opens the bind-account UI and keeps the JS callback in a static field until notifyBindSuccess
 * answers it with code 0 and success. It then clears the field, so later notifications do nothing.
 * No payload is parsed.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.platform.core.UIPlatform;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;

public class BindActionProcessor extends JsActionProcessor<Object> {

    /**
     * Holds one request at a time: a second bind action before success replaces the earlier
     * callback, which this class then never answers.
     */
    private static ResultCallBack pendingCallback;

    @Override
    protected void processData(Context context, Object data, ResultCallBack callBack) {
        pendingCallback = callBack;
        UIPlatform.showBindAccount(context);
    }

    public static void notifyBindSuccess() {
        if (pendingCallback != null) {
            pendingCallback.onResult(
                    ActivitySdkManager.createJsResultJson(0, "success")
            );
            pendingCallback = null;
        }
    }

    @Override
    protected String getTag() {
        return "---BindActionProcessor---";
    }

    @Override
    protected Type getDataType() {
        return null;
    }
}
