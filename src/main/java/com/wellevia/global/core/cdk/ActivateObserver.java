/*
 * Handles the result of the first activation check that CdkActivator starts, and decides whether
 * to open the code entry screen. Any error opens ActivateCodeActivity with that error, so the
 * screen starts on its error view. A success with the switch open opens the screen on its input
 * view, unless the open type is MAX_LIMIT. A closed switch ends the flow at once through the
 * callback.
 */
package com.wellevia.global.core.cdk;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.bean.param.ActiveCodeKgResult;
import com.wellevia.global.core.cdk.ui.ActivateCodeActivity;
import com.wellevia.global.core.net.observer.base.BaseObserver;

class ActivateObserver extends BaseObserver<ActivateCodeKg> {

    final CdkActivator activator;
    final Activity activity;
    final String uid;
    final String token;
    final String serverId;
    final ActivationCallback callback;

    ActivateObserver(final CdkActivator activator, final Context context, final Activity activity, final String uid, final String token, final String serverId, final ActivationCallback callback) {
        super(context);
        this.activator = activator;
        this.activity = activity;
        this.uid = uid;
        this.token = token;
        this.serverId = serverId;
        this.callback = callback;
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        // Code -1 counts as a timeout: the message becomes the localized timeout text, which is
        // toasted and also passed on, so the screen opens in its error state.
        if(errorCode == -1) {
            errorMsg = ResourceIds.getString(mContext,"global_cdk_timeout");
            ToastUtils.show(ResourceIds.getString(mContext,"global_cdk_timeout"));
        }
        activity.startActivity(ActivateCodeActivity.createIntent(activity, uid, token, serverId,errorCode,errorMsg));
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onSuccess(ActivateCodeKg activateCodeKg) {
        if (activateCodeKg.getKg() == ActiveCodeKgResult.OPEN) {
            // At MAX_LIMIT only the server alert is toasted; no screen opens and the callback is
            // not called.
            if (activateCodeKg.getOpenType() == ActiveCodeKgResult.MAX_LIMIT) {
                ToastUtils.show(activateCodeKg.getAlertMessage());
            } else {
                // Passes -1 and an empty message so the screen opens straight on its input view.
                activity.startActivity(ActivateCodeActivity.createIntent(activity, uid, token, serverId,-1,""));
            }
        } else {
            callback.finish();
        }
    }
}
