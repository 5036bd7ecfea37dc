/*
 * Answers the page's third-party login action by logging the received data and returning its
 * toString() form through ResultCallBack.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;

public class ThirdLoginActionProcessor extends JsActionProcessor<Object> {

    @Override
    protected void processData(Context context, Object data, ResultCallBack result) {
        Logger2.debug( "--ThirdLoginActionProcessor--ThirdLoginActionProcessor = " + data);
        // No JSON result wrapper is built here, unlike the pay and share processors; the raw
        // string goes back as it is.
        result.onResult(data.toString());
    }

    @Override
    protected String getTag() {
        return "--ThirdLoginActionProcessor--";
    }

    @Override
    protected Type getDataType() {
        return null;
    }
}
