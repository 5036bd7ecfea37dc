/*
 * Handles the web page's pay action. The parsed JsPayParamBean fields are handed to
 * GlobalSDKGamePlatform.gameAddCash, and the asynchronous pay callback is turned into a JSON
 * result string sent back through ResultCallBack. Each outcome gets its own code (0 for success,
 * -1 for failure, -2 for cancel), so the page can tell them apart.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.js_bean.JsActionBean;
import com.wellevia.global.core.bean.js_bean.JsPayParamBean;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;

public class PayActionProcessor extends JsActionProcessor<JsPayParamBean> {

    @Override
    protected void processData(Context context, JsPayParamBean data, final ResultCallBack result) {

        // result is final so the anonymous callback can reach it, and each callback method calls
        // it exactly once.
        GlobalSDKGamePlatform.getInstance().gameAddCash(context, data.getProductId(), data.getOrderId(), data.getRoleId(), data.getServiceId(), data.getPaySuccessUrl(), data.getExtraInfo(), new IGlobalSdkAPICallback.IPayCallback() {
            @Override
            public void onPaySuccess() {
                String resultStr = ActivitySdkManager.createJsResultJson(0,
                        "success");
                Logger2.debug( "--PayActionProcessor--pay result " + resultStr);
                result.onResult(resultStr);
            }

            @Override
            public void onPayFail(int errorCode, String message) {
                // The SDK's errorCode and message are only received here; the page just gets -1
                // with the fixed text "failure".
                String resultStr = ActivitySdkManager.createJsResultJson(-1,
                        "failure");
                Logger2.debug( "--PayActionProcessor--pay result " + resultStr);
                result.onResult(resultStr);
            }

            @Override
            public void onPayCancel() {
                String resultStr = ActivitySdkManager.createJsResultJson(-2,
                        "cancel");
                Logger2.debug( "--PayActionProcessor--pay result " + resultStr);
                result.onResult(resultStr);
            }
        });
    }

    @Override
    protected String getTag() {
        return "--PayActionProcessor--";
    }

    @Override
    protected Type getDataType() {
        // The anonymous TypeToken subclass keeps the full generic type
        // JsActionBean<JsPayParamBean>, which a plain class literal would lose to erasure at
        // runtime.
        Type type = new TypeToken<JsActionBean<JsPayParamBean>>() {
        }.getType();
        return type;
    }
}
