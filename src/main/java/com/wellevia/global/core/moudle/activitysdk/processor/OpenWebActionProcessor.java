/*
 * Opens the URL from the parsed JsOpenWebParam payload through GlobalSDKUIPlatform.openUrlByGame.
 * The page is answered with code 0 right after the call, without waiting on any result.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.app.Activity;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.bean.js_bean.JsActionBean;
import com.wellevia.global.core.bean.js_bean.JsOpenWebParam;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;

public class OpenWebActionProcessor extends JsActionProcessor<JsOpenWebParam> {

    @Override
    protected Type getDataType() {
        return new TypeToken<JsActionBean<JsOpenWebParam>>() {
        }.getType();
    }

    @Override
    protected void processData(Context context, JsOpenWebParam data, ResultCallBack callBack) {
        // The navigation bar is requested only when isNeedNavigationBar equals 1; 0, 2 or any
        // other value opens the page without it. The cast to Activity relies on the listener
        // context being an Activity.
        GlobalSDKUIPlatform.getInstance().openUrlByGame(
                (Activity) context,
                data.getUrl(),
                data.getIsNeedNavigationBar() == 1
        );
        callBack.onResult(ActivitySdkManager.createJsResultJson(0, "success"));
    }

    @Override
    protected String getTag() {
        return "-OpenWebActionProcessor-";
    }

}
