package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentLegalTerms;

/**
 * The device's legal-terms state: when the device has agreed (agree 1) the waiting callback goes
 * on at once; otherwise the terms screen opens with the server's contents and calls it on
 * agreement. When the state can't be fetched the screen opens with the state held before.
 */
public class LegalTermsObserver extends BaseObserver<PrivacyStateBean> {

    public LegalTermsObserver(Context context) {
        super(context);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onSuccess(PrivacyStateBean state) {
        SdkSessionManager session = SdkSessionManager.getInstance();
        // Stored before the check, even when null, so the terms screen reads the latest state.
        session.setPrivacyState(state);
        // Only agree == 1 counts; any other value, or no state at all, opens the screen.
        if (state != null && state.getAgree() == 1) {
            if (session.getLegalTermsCallback() != null) {
                session.getLegalTermsCallback().onAgreed();
            }
            return;
        }
        openTerms();
    }

    @Override
    protected void onError(int code, String errorMsg) {
        Logger2.error("---LegalTermsObserver--- code=" + code + " msg=" + errorMsg);
        // The held state is not touched here, so the screen shows the state from before and the
        // user can still agree.
        openTerms();
    }

    private void openTerms() {
        mContext.startActivity(ActivityLogin.getIntent(mContext, FragmentLegalTerms.class, null));
    }
}
