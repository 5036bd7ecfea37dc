/*
 * Lets the user type or scan a share code and log in with it, reporting the outcome to the session
 * manager's migration-code listener. The scan control opens the platform QR scanner and copies a
 * non-empty result into the input field. The login button sends the field's text to
 * UserApi.shareCodeLogin. On success the listener gets onSuccess, on back press it gets onCancel,
 * and in both cases the fragment finishes itself whether or not a listener is set.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.platform.core.PlatformActions;
import com.wellevia.global.core.ui.base.BaseLoginFragment;

public class FragmentLoginShareCode extends BaseLoginFragment {

    @ViewMapping(type = "id", str_ID = "global_login_share_title")
    private SdkHeadTitleView mHeadTitleView;
    
    @ViewMapping(type = "id", str_ID = "global_login_share_code")
    private EditText mEditShareCode;

    @ViewMapping(type = "id", str_ID = "global_login_share_code_scan")
    private TextView mImgScan;

    @ViewMapping(type = "id", str_ID = "global_share_code_login")
    private Button mBtnLogin;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_share_code";
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initTitleView();
        //二维码事件
        mImgScan.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                PlatformActions.scanQRCode(mActivity, new IGlobalSdkAPICallback.IQrScanResultCallback() {
                    @Override
                    public void onFail(int errorCode, String message) {
                        Logger2.error("SafeOnClickListener--" + errorCode + message);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // An empty scan result is ignored so that text already in the field is
                        // kept.
                        if(!TextUtils.isEmpty(result)) {
                            mEditShareCode.setText(result);
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        });

        mBtnLogin.setOnClickListener(v -> {
            // Despite the variable name this is the share code from the field; an empty field
            // makes the tap do nothing and shows no message.
            String migrationCode = mEditShareCode.getText().toString();
            if (TextUtils.isEmpty(migrationCode)) {
                return;
            }

            UserApi.shareCodeLogin(mActivity, migrationCode, new ResponseObserver<LoginBean>(mActivity) {
                @Override
                protected String setTag() {
                    return FragmentLoginShareCode.this.toString();
                }

                @Override
                protected void onError(int code, String errorMsg) {
                    // Only code -1 shows the warm-prompt toast; any other error code shows nothing
                    // here and the screen stays open for another try.
                    if(code == -1){
                        ToastUtils.showToast(ResourceIds.getString(FragmentLoginShareCode.this.mActivity, "global_lib_warm_prompt_hint"));
                    }
                }

                @Override
                protected void onSuccess(LoginBean data) {
                    // The listener is optional; finishSelf runs after it either way.
                    if (SdkSessionManager.getInstance().getMigrationCodeListener() != null) {
                        SdkSessionManager.getInstance().getMigrationCodeListener().onSuccess(data);
                    }
                    FragmentLoginShareCode.this.finishSelf();
                }
            });

        });
    }

    private void initTitleView() {
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        mHeadTitleView.setTitleText(ResourceIds.getString(mActivity, "global_lib_login_share_login_title"));
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {
            }

            @Override
            public void clickNavBack() {
                goBack();
            }
        });
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * Back counts as a cancel: the listener gets onCancel before finishSelf, and
     * super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        if (SdkSessionManager.getInstance().getMigrationCodeListener() != null) {
            SdkSessionManager.getInstance().getMigrationCodeListener().onCancel();
        }
        finishSelf();
    }

}
