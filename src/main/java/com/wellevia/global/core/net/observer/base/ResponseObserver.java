package com.wellevia.global.core.net.observer.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;

/**
 * A {@link BaseObserver} that shows the server's error message itself, as the server's
 * messageType asks: an ALERT in a dialog (over a live activity), else a toast. Request failures
 * (code -1) are left to the caller's onError.
 */
public abstract class ResponseObserver<T> extends BaseObserver<T> {

    public ResponseObserver(Context context) {
        super(context);
    }

    @Override
    protected void onServerError(StandardBaseResult<T> result) {
        String message = result.getMessage();
        Logger2.warn("---ResponseObserver--- code=" + result.getCode() + " message=" + message);
        // Nothing to show, but the caller's onError still follows.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // A dialog needs a live activity window. Any other context or message type falls back to a
        // toast.
        if (StandardBaseResult.MESSAGE_TYPE_ALERT.equals(result.getMessageType())
                && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            new AlertDialog.Builder(mContext)
                    .setMessage(message)
                    .setPositiveButton(ResourceIds.getString(mContext, "global_lib_alert_ok"), null)
                    .show();
        } else {
            ToastUtils.show(message);
        }
    }
}
