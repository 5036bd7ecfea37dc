/*
 * Opens the openAIHelpFAQS view with the role id, role name and server id from a JsElvaParam
 * payload, the same payload type the Elva action uses. The page is answered from the open
 * callback: code 0 on success, -1 on failure.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.app.Activity;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.js_bean.JsActionBean;
import com.wellevia.global.core.bean.js_bean.JsElvaParam;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;

public class OpenFQASActionProcessor extends JsActionProcessor<JsElvaParam> {

    @Override
    protected Type getDataType() {
        return new TypeToken<JsActionBean<JsElvaParam>>() {
        }.getType();
    }

    @Override
    protected void processData(Context context, JsElvaParam data, ResultCallBack callBack) {
        // The context is cast to Activity. Through initSdk's listener it is always the Activity
        // passed to showSurvey or openWebView, but a non-Activity context given to handleJsAction
        // directly would throw ClassCastException here.
        GlobalSDKUIPlatform.getInstance().openAIHelpFAQS(
                (Activity) context,
                data.getRoleId(),
                data.getRoleName(),
                data.getServerId(),
                new IGlobalSdkAPICallback.IOpenAIHelpCallback() {
                    @Override
                    public void onOpenSuccess() {
                        callBack.onResult(ActivitySdkManager.createJsResultJson(0, "success"));
                    }

                    @Override
                    public void onOpenFail() {
                        callBack.onResult(ActivitySdkManager.createJsResultJson(-1, "failure"));
                    }
                }
        );
    }

    @Override
    protected String getTag() {
        return "-OpenFQASActionProcessor-";
    }

}
