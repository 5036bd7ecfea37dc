/*
 * Handles the page's switch-account action by calling GlobalSDKUIPlatform.uiSwitchAccount and then
 * closing the activity page through ActivitySdkManager.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;

public class SwitchActionProcessor extends JsActionProcessor<Object> {
    @Override
    protected void processData(Context context, Object data, ResultCallBack result) {
        GlobalSDKUIPlatform.getInstance().uiSwitchAccount(context);
        Logger2.debug( "---SwitchActionProcessor---processAction, onResult call success to js");
        // close runs right after uiSwitchAccount returns. The action carries no payload, so data
        // is never read and getDataType returns null.
        ActivitySdkManager.close();
    }

    @Override
    protected String getTag() {
        return "---SwitchActionProcessor---";
    }

    @Override
    protected Type getDataType() {
        return null;
    }
}
