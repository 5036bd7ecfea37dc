/*
 * Asks the user to restore the account or delete it now, using the hint text, uid, token and
 * source flag passed in the arguments. Restore fetches the user info by uid; on success it saves
 * the login data and finishes, and on failure it cancels the session's login callback and
 * finishes. Delete now calls UserApi.setTokenNotify with the uid and token, and both outcomes
 * cancel the login callback and finish. Toasts appear only when mIsFromUI is set, and a back press
 * from any other source also cancels the login callback.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.net.observer.DataObserver;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentAccountRecovery extends BaseLanguageFragment {
    public static final String TAG = "FragmentAccountRecoveryUI";
    public static final String RECOVERY_ACCOUNT_HINT_TEXT = "recovery_account_hint_text";
    public static final String RECOVERY_ACCOUNT_UID = "recovery_account_uid";
    public static final String RECOVERY_ACCOUNT_TOKEN = "recovery_account_token";
    public static final String RECOVERY_ACCOUNT_FROM_UI = "recovery_account_from_ui";
    @ViewMapping(str_ID = "global_account_recovery_hint", type = "id")
    private TextView mHintText;
    @ViewMapping(str_ID = "global_account_recovery_go", type = "id")
    private TextView mRecoveryBtn;
    @ViewMapping(str_ID = "global_account_delete_now", type = "id")
    private TextView mDelBtn;
    @ViewMapping(str_ID = "global_recovery_title", type = "id")
    private TextView mRecoveryTitle;
    private String mHintStr;
    private String mUid;
    private String mToken;
    /**
     * True when the screen was opened from the UI. It turns on the result toasts and lets back use
     * the base handling.
     */
    private boolean mIsFromUI;

    @Override
    protected String getLayoutId() {
        return "global_fragment_account_recovery_view";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves its field null. A null hint shows as empty text, while a null
            // uid or token goes into the server calls as it is.
            mHintStr = bundle.getString(RECOVERY_ACCOUNT_HINT_TEXT, null);
            mUid = bundle.getString(RECOVERY_ACCOUNT_UID, null);
            mToken = bundle.getString(RECOVERY_ACCOUNT_TOKEN, null);
            mIsFromUI = bundle.getBoolean(RECOVERY_ACCOUNT_FROM_UI, false);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void setViews() {
        mHintText.setText(mHintStr == null ? "" : mHintStr);
        mDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAccountRightNow();
                RecordProvider.getSdkRecordWriter().recordClickDeleteNowButtonOnRestoreAccountView();
            }
        });
        mRecoveryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recoveryAccount();
                RecordProvider.getSdkRecordWriter().recordClickRestoreAccountButton();
            }
        });
        // Title and button texts are set from string resources by name.
        staticResUpdate(mRecoveryTitle, "global_lib_dialog_important_title");
        staticResUpdate(mDelBtn, "global_lib_account_delete_now");
        staticResUpdate(mRecoveryBtn, "global_lib_account_recovery");
    }

    private void deleteAccountRightNow() {
        // Success and error of delete now both end with the login cancelled and the screen
        // finished; only the toast differs.
        UserApi.setTokenNotify((Context) mActivity, mUid, mToken, (DataObserver) new BaseObserver<Object>(mActivity) {
            @Override
            protected void onSuccess(Object o) {
                processDeleteRightNowSuccess();
            }

            @Override
            protected void onError(int code, String message) {
                processDeleteRightNowFail(code, message);
            }

            @Override
            protected String setTag() {
                return FragmentAccountRecovery.this.toString();
            }
        });
    }

    private void recoveryAccount() {
        // Restoring means fetching the user info for mUid; a LoginBean result becomes the current
        // login.
        UserApi.getUserInfo(mActivity, mUid, new BaseObserver<LoginBean>(mActivity) {
            @Override
            protected void onSuccess(LoginBean o) {
                processRecoverySuccess(o);
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.error("---GameObserver---" + "recoveryAccount error : " + code + " : " + errorMsg);
                processRecoveryFail(code, errorMsg);
            }

            @Override
            protected String setTag() {
                return getCurrentFragmentTag();
            }
        });
    }

    private String getCurrentFragmentTag() {
        return FragmentAccountRecovery.this.toString();
    }

    /**
     * Saves the fetched login as the current login data and finishes; unlike the other outcomes,
     * the login callback is not cancelled here.
     */
    private void processRecoverySuccess(LoginBean loginBean) {
        if (mIsFromUI) {
            ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_recovery_success"));
        }
        LoginCallbackPlatform.saveLoginData(mActivity,loginBean);
        finishSelf();
    }

    /**
     * code and message are only passed in. A failed restore reports onLoginCancel to the session's
     * login callback when one is set.
     */
    private void processRecoveryFail(int code, String message) {
        if (mIsFromUI) {
            ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_recovery_fail"));
        }
        if (SdkSessionManager.getInstance().getLoginCallback() != null) {
            SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
        }
        finishSelf();
    }

    private void processDeleteRightNowSuccess() {
        if (mIsFromUI) {
            ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_account_delete_success"));
        }
        if (SdkSessionManager.getInstance().getLoginCallback() != null) {
            SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
        }
        finishSelf();
    }

    private void processDeleteRightNowFail(int code, String message) {
        if (mIsFromUI) {
            ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_account_delete_fail"));
        }
        if (SdkSessionManager.getInstance().getLoginCallback() != null) {
            SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
        }
        finishSelf();
    }

    /**
     * From the UI, back uses the base behaviour. From any other source, back counts as cancelling
     * the login and closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (mIsFromUI) {
            super.onBackPressed();
        } else {
            if (SdkSessionManager.getInstance().getLoginCallback() != null) {
                SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
            }
            finishSelf();
        }
    }
}
