/*
 * Collects a uid and a migration code from two text fields, checks both locally, and on success
 * hands them to FragmentMigrationCodeLoginEnsure in a Bundle under the UID and INHERIT_CODE keys,
 * which that screen reads back. Nothing is sent to the server from this page; the request happens
 * on the confirmation screen. The system back key and the header's back button both run the same
 * cancel path: the session's migration-code listener, when one is registered, gets onCancel, and
 * then finishSelf is called. Any failed check shows one combined error toast that does not say
 * which field was wrong.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.EmailUtils;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
 * @Description 迁移码手动登录
 */
public class FragmentMigrationCodeLogin extends BaseLanguageFragment {


    @ViewMapping(str_ID = "global_nav_bar_migration_code", type = "id")
    private SdkHeadTitleView mTitleView;

    @ViewMapping(str_ID = "global_ed_uid", type = "id")
    private EditText mInputUid;

    @ViewMapping(str_ID = "global_ed_migration_code", type = "id")
    private EditText mInputMiragtionCode;

    @ViewMapping(str_ID = "global_btn_migration_login", type = "id")
    private Button mLogin;

    /**
     * Bundle keys shared with FragmentMigrationCodeLoginEnsure, which reads its arguments through
     * these same constants, so changing a value here changes both sides.
     */
    public static final String UID = "uid";
    public static final String INHERIT_CODE = "inherit_code";


    @Override
    protected void onInitView() {
        super.onInitView();
        initHeadTitle();
        initAction();
    }

    @Override
    protected void onInitData() {

    }

    @Override
    public void onBackPressed() {
        // Back is routed through the cancel path, so the migration listener hears onCancel whether
        // the user presses the system key or the header arrow.
        migCodeLoginCallbackCancelAndFinish();
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_migration_code_login";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    private void initHeadTitle() {
        mTitleView.setTitleText(ResourceIds.getString(mActivity,  "global_lib_migration_code_login"));
        mTitleView.setLeftVisibility(View.VISIBLE);
        mTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                migCodeLoginCallbackCancelAndFinish();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }

    private void initAction() {
        mLogin.setOnClickListener(v -> {
            RecordProvider.getSdkRecordWriter().recordClickLoginButtonOnMigrateCodeLoginView();
            // Both inputs are trimmed first, so " 12345 " is checked and passed on as "12345".
            String uid = mInputUid.getText().toString().trim();
            String inheritCode = mInputMiragtionCode.getText().toString().trim();
            // The && short-circuits, so the code is not checked when the uid already fails; either
            // failure ends in the same error toast below.
            if (checkUid(uid) && checkInheritCode(inheritCode)) {
                /**
                 * 请求服务端前，确认参数
                 */

                Bundle data = new Bundle();
                data.putString(UID, uid);
                data.putString(INHERIT_CODE, inheritCode);
                switchFragment(FragmentMigrationCodeLoginEnsure.class, data);
            } else {
                ToastUtils.showToast(ResourceIds.getString(mActivity,  "global_lib_uid_or_migrate_code_error_hint"));
            }
        });
    }

    private boolean checkUid(String uid) {
        // Empty input is rejected before the format check, and a uid that passes checkUidFormat
        // must still be at most 19 characters: a 20-character uid fails here.
        return !TextUtils.isEmpty(uid) && EmailUtils.checkUidFormat(uid) && uid.length() <= 19;
    }

    private boolean checkInheritCode(String code) {
        // The length must be 4 to 8 inclusive: a 3-character code fails, and an 8-character code
        // passes if checkCodeFormat also accepts it.
        return !TextUtils.isEmpty(code) && EmailUtils.checkCodeFormat(code) && (code.length() >= 4 && code.length() <= 8);
    }

    private void migCodeLoginCallbackCancelAndFinish() {
        // With no listener registered, the page still finishes; only the cancel callback is
        // skipped.
        if (SdkSessionManager.getInstance().getMigrationCodeListener() != null)
            SdkSessionManager.getInstance().getMigrationCodeListener().onCancel();
        finishSelf();
    }
}
