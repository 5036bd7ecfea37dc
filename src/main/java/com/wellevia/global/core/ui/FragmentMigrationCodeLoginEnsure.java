/*
 * Confirmation step of the migration-code login, which receives the uid and code as arguments from
 * FragmentMigrationCodeLogin. Cancel records the click and goes back to the input page. Login
 * records the click and calls UserApi.inheritAccount with the stored values. On success the
 * LoginBean goes to the session's migration listener and the page finishes. On error the listener
 * gets the code and message, and the page stays open so the user can retry or cancel.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
 * @Description 迁移码登录验证页面
 */
public class FragmentMigrationCodeLoginEnsure extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_migration_login_cancel", type = "id")
    private TextView mCancelBtn;

    @ViewMapping(str_ID = "global_btn_migration_login_ensure", type = "id")
    private TextView mLoginBtn;

    /**
     * Filled only in onInitData from the arguments; if no arguments were passed, both stay null
     * and are sent as they are when login is pressed.
     */
    private String mUid;
    private String mCode;

    @Override
    protected void onInitView() {
        super.onInitView();
        initEvent();
    }

    @Override
    protected void onInitData() {

        // 从 Bundle 中获取传递的数据
        Bundle arguments = getArguments();
        // A missing Bundle is tolerated here and leaves the fields unset rather than failing.
        if (arguments != null) {
            mUid = arguments.getString(FragmentMigrationCodeLogin.UID);
            mCode = arguments.getString(FragmentMigrationCodeLogin.INHERIT_CODE);
        }
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_migration_login_ensure";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        
    }

    private void initEvent() {
        mCancelBtn.setOnClickListener(view -> {
            RecordProvider.getSdkRecordWriter().recordClickCancelButtonOnMigrateCodeLoginTipsView();
            goBack();
        });
        mLoginBtn.setOnClickListener(view -> {
            RecordProvider.getSdkRecordWriter().recordClickLoginButtonOnMigrateCodeLoginTipsView();
            // mUid and mCode are read when the button is clicked, not when the listener is set up,
            // so they hold whatever onInitData stored.
            UserApi.inheritAccount(mActivity, mUid, mCode, new ResponseObserver<LoginBean>(mActivity) {

                @Override
                protected void onSuccess(LoginBean loginBean) {
                    if (SdkSessionManager.getInstance().getMigrationCodeListener() != null)
                        SdkSessionManager.getInstance().getMigrationCodeListener().onSuccess(loginBean);
                    finishSelf();
                }

                @Override
                protected String setTag() {
                    // The observer's tag is this fragment instance's toString, which differs
                    // between instances of the page.
                    return FragmentMigrationCodeLoginEnsure.this.toString();
                }

                @Override
                protected void onError(int retCode, String msg) {
                    // Only retCode -1 adds the generic warm-prompt toast; every error code,
                    // including -1, is still passed to the listener, and the page is not finished.
                    if (retCode == -1) {
                        ToastUtils.showMessage(ResourceIds.getString(mActivity,   "global_lib_warm_prompt_hint"));
                    }
                    if (SdkSessionManager.getInstance().getMigrationCodeListener() != null)
                        SdkSessionManager.getInstance().getMigrationCodeListener().onFail(retCode, msg);
                }
            });
        });
    }
}
