/*
 * Contract for JS action handlers: each one receives the raw action JSON and answers the page
 * through the ResultCallBack. DEFAULT_PROCESSOR, used for unmatched actions, passes the raw string
 * to the session's activity detail callback when one is set and never calls callBack itself.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.callback.ResultCallBack;

public interface ActionProcessor {
    void processAction(Context context, String action, ResultCallBack callBack);

    ActionProcessor DEFAULT_PROCESSOR = (context, action, callBack) -> {
        IGlobalSdkAPICallback.IGetActivityDetailCallback detailCallback = SdkSessionManager.getInstance().getActivityDetailCallback();
        if (detailCallback != null) {
            Logger2.info("IProcessor Default processAction : detailCallback.onJsAction");
            detailCallback.onJsAction(action);
        }
    };
}
