/*
 * Collects several user-center lookups on one RxJava stream and opens the user center once the
 * stream ends. Each code-0 onNext records a flag in a shared Bundle, keyed by the result's type.
 * onComplete or onError then opens the screen with whatever flags were gathered and tells the
 * callback. The Bundle is never cleared, so reusing an instance would carry earlier flags into the
 * next opening.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellevia.global.base.net.DisposableManager;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.ShareCodeExit;
import com.wellevia.global.core.ui.ActivityUserCenter;
import com.wellevia.global.core.ui.FragmentUserCenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Gathers the guest-code and share-code answers that open the user center, then opens it with
 * what came back ("isExistGuestCode", "isExitShareCode"); a failed answer is left out.
 */
public class UserCenterObserver implements Observer<StandardBaseResult<?>> {

    private final Context mContext;
    private final IGlobalSdkAPICallback.IOpenUserCenterCallback callback;
    /**
     * Filled by onNext; a flag absent from it means that answer failed or never came.
     */
    private final Bundle bundle = new Bundle();

    public UserCenterObserver(Context context, IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        this.mContext = context;
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Registered under the context's string, the same tag the observers in this package return
        // from setTag.
        DisposableManager.getInstance().add(mContext.toString(), d);
    }

    @Override
    public void onNext(StandardBaseResult<?> result) {
        // A null or non-zero answer adds nothing, so the screen opens with that flag absent.
        if (result == null || result.getCode() != 0) {
            return;
        }
        Object data = result.getResult();
        // Only an exist value of exactly 1 counts as true; for example, 0 or 2 stores false.
        if (data instanceof GuestCodeExist) {
            bundle.putBoolean("isExistGuestCode", ((GuestCodeExist) data).getExist() == 1);
        } else if (data instanceof ShareCodeExit) {
            bundle.putBoolean("isExitShareCode", ((ShareCodeExit) data).getExist() == 1);
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger2.warn("---UserCenterObserver--- " + e);
        // A stream error still opens the user center with the flags gathered so far. For example,
        // if the guest-code answer arrived and the share-code request then failed, only
        // isExistGuestCode is set.
        open();
    }

    @Override
    public void onComplete() {
        open();
    }

    private void open() {
        // onOpenSuccess is called right after startActivity, without waiting for the screen to
        // appear.
        Intent intent = ActivityUserCenter.getIntent(mContext, FragmentUserCenter.class, bundle);
        mContext.startActivity(intent);
        if (callback != null) {
            callback.onOpenSuccess();
        }
    }
}
