/*
 * Base for typed processors: processAction asks getDataType whether to parse at all. A null type
 * calls processData with null data. Otherwise the whole action is parsed with JsonUtil into
 * JsActionBean<T>, and only its data field is passed on. An unparseable action or a missing data
 * field is answered with code -1, and processData is skipped.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.js_bean.JsActionBean;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;

public abstract class JsActionProcessor<T> implements ActionProcessor {
    @Override
    public void processAction(Context context, String action, ResultCallBack callBack) {
        Type type = getDataType();
        if (type == null) {
            processData(context, null, callBack);
        } else {
            // The type must describe the wrapper JsActionBean<T>, not T alone, as the TypeToken
            // values in the subclasses do.
            JsActionBean<T> jsAction = JsonUtil.jsonToObject(action, type);
            if (jsAction == null) {
                Logger2.error(getTag() + "jsonToObject return null");
                callBack.onResult(ActivitySdkManager.createJsResultJson(-1, "参数错误"));
                return;
            }
            T data = jsAction.getData();
            if (data == null) {
                Logger2.error(getTag() + "jsAction.getData() is null");
                callBack.onResult(ActivitySdkManager.createJsResultJson(-1, "参数错误"));
                return;
            }
            processData(context, data, callBack);
        }
    }

    protected abstract String getTag();

    protected abstract void processData(Context context, T data, ResultCallBack callBack);

    protected abstract Type getDataType();

}
