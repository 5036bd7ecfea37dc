/*
 * Handles the ad-event action. The action JSON is parsed into JsActionBean<JsEventParam> and the
 * event name is checked. The name and a copy of the info map are then passed to
 * GlobalSDKUIPlatform.trackEventAD, and the page is answered with code 0.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.bean.js_bean.JsActionBean;
import com.wellevia.global.core.bean.js_bean.JsEventParam;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;
import java.util.HashMap;

public class EventADActionProcessor extends JsActionProcessor<JsEventParam> {

    @Override
    protected Type getDataType() {
        return new TypeToken<JsActionBean<JsEventParam>>() {
        }.getType();
    }

    @Override
    protected void processData(Context context, JsEventParam data, ResultCallBack callBack) {
        String eventName = data.getEventName();
        // A null or empty event name is answered with code -1, and nothing is tracked.
        if (TextUtils.isEmpty(eventName)) {
            Logger2.error("-EventADActionProcessor-eventName is empty");
            callBack.onResult(ActivitySdkManager.createJsResultJson(-1, "参数错误"));
            return;
        }
        // The info map is copied with HashMap's copy constructor, which requires it to be
        // non-null. The success answer is sent straight after this call and does not wait for any
        // tracking result.
        GlobalSDKUIPlatform.getInstance().trackEventAD(context, eventName, new HashMap<>(data.getInfo()));
        callBack.onResult(ActivitySdkManager.createJsResultJson(0, "success"));
    }

    @Override
    protected String getTag() {
        return "-EventADActionProcessor-";
    }

}
