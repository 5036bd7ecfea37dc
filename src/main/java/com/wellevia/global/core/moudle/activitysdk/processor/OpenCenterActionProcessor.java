/*
 * Opens the user center through GlobalSDKUIPlatform.openUserCenterBySdkView and answers the page
 * from its callback: code 0 on open and -1 on failure. No payload is parsed. The static close
 * method shuts the ActivitySDK page through ActivitySdkManager and is what
 * ProcessorBridge.closeUserCenter calls.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;

public class OpenCenterActionProcessor extends JsActionProcessor<Object> {

    @Override
    protected void processData(Context context, Object jsData, ResultCallBack callBack) {
        GlobalSDKUIPlatform.getInstance().openUserCenterBySdkView(context, new IGlobalSdkAPICallback.IOpenUserCenterCallback() {

            @Override
            public void onOpenSuccess() {
                Logger2.info("---OpenCenterActionProcessor---processAction onOpenSuccess");
                callBack.onResult(ActivitySdkManager.createJsResultJson(0, "success"));
            }

            @Override
            public void onOpenFail() {
                Logger2.error("---OpenCenterActionProcessor---processAction onOpenFail");
                callBack.onResult(ActivitySdkManager.createJsResultJson(-1, "failure"));
            }

        });
    }

    @Override
    protected String getTag() {
        return "---OpenCenterActionProcessor---";
    }

    @Override
    protected Type getDataType() {
        return null;
    }

    /**
     * Static so it can be called without any pending action, for example from ProcessorBridge. It
     * delegates to ActivitySdkManager.close, which in turn calls ActivitySDK.close.
     */
    public static void close() {
        ActivitySdkManager.close();
    }
}
