/*
 * Collects a new password twice and completes one of three flows chosen by the inherited
 * verifyMode: 2 for forgotten password, 6 for a token-based reset, and 3 for registration.
 * onClickNext checks that both entries are valid and equal. goSubmit then encodes the password
 * with APJHelper and sends it to the matching UserApi call, along with the inherited email,
 * preVcode or accessToken. Each outcome is recorded through RecordProvider. On success, the
 * forgotten-password and registration flows switch to FragmentAPJLoginMain, and the reset flow
 * finishes the screen. Going back saves the typed text into the previous bundle under the same
 * keys reStoreView reads to refill the fields.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.EmailUtils;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.SdkLog;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjRequestParam;
import com.wellevia.global.core.bean.apj.ApjSecureParam;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;

public class FragmentAPJSubmit extends BaseAPJFragment {
    private static final String TAG = "--FragmentAPJRegisterSubmit--";

    @ViewMapping(str_ID = "global_nav_bar_apj_rj_submit", type = "id")
    SdkHeadTitleView mGlobalNavBarMainApj;

    @ViewMapping(str_ID = "global_edit_apj_register_pwd", type = "id")
    EditText mGlobalApjPwd;
    @ViewMapping(str_ID = "global_edit_apj_register_pwd_ag", type = "id")
    EditText mGlobalApjPwdConfirm;
    @ViewMapping(str_ID = "global_apj_btn_register", type = "id")
    Button mGlobalBtnRegister;

    // check pwd
    private boolean checkPwdFormat(String pwd) {
        // Returns true only when the password is non-empty and EmailUtils.isValidPassword accepts
        // it.
        if (TextUtils.isEmpty(pwd) || !EmailUtils.isValidPassword(pwd)) {
            return false;
        } else {
            return true;
        }
    }

    // 点击注册或者提交
    private void onClickNext() {
        // Both entries are trimmed, so leading or trailing spaces never become part of the
        // submitted password.
        String pwd = mGlobalApjPwd.getText().toString().trim();
        String pwdConfirm = mGlobalApjPwdConfirm.getText().toString().trim();
        if (!checkPwdFormat(pwd)) {
            ToastUtils.show(ResourceIds.getString(mActivity,"global_lib_apj_pwd_error_detailed_hint"));
            return;
        }
        // The confirmation is validated on its own, so an invalid confirmation shows the format
        // hint rather than the mismatch hint.
        if (!checkPwdFormat(pwdConfirm)) {
            ToastUtils.show(ResourceIds.getString(mActivity,"global_lib_apj_pwd_error_detailed_hint"));
            return;
        }
        // Equality is checked only after both entries pass validation.
        if (!pwd.equals(pwdConfirm)) {
            ToastUtils.show(ResourceIds.getString(mActivity,"global_lib_set_pwd_not_match_hint"));
            return;
        }
        goSubmit(pwd);
    }

    private void goSubmit(String pwd) {
        // The password is encoded once here. Any verifyMode other than 2, 6 or 3, such as 4,
        // matches no branch and sends nothing.
        String enPwd = APJHelper.enCodeApjPwd(pwd);
        if (verifyMode == 2) {
            goForgetPwd(enPwd);
        } else if(verifyMode == 6){
            goForResetPwd(enPwd);
        } else if (verifyMode == 3) {
            goRegister(enPwd);
        }
    }

    /**
     * 忘记密码（请求apj）
     */
    private void goForgetPwd(String paramPwd) {
        // This request uses the email, the encoded password and preVcode; no access token is
        // involved.
        String params = JsonUtil.objectToJson(new ApjSecureParam.Builder()
                .setForgetPwdParam(email, paramPwd, preVcode).build());
        UserApi.apjForgetPwd(mActivity, params, new ResponseObserver<ApjProxyResultBean<Object>>(mActivity) {
            @Override
            protected void onError(int code, String errMsg) {
                if (code == -1) {
                    // Only code -1 is recorded and shown to the user; other codes leave no trace
                    // from this observer.
                    RecordProvider.getSdkRecordWriter().recordErrorEventWithApj("resetPasswordFailAPJ", errMsg, null,false);
                    ToastUtils.show(ResourceIds.getString(mActivity,"global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentAPJSubmit.this.toString();
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<Object> data) {
                if (!APJHelper.isApjResponseOk(data)) {
                    // When the response is not accepted, the message from the response body is
                    // recorded and the screen stays put.
                    RecordProvider.getSdkRecordWriter().recordErrorEventWithApj("resetPasswordFailAPJ", data.getApjHttpResBody().getMsg(), null,false);
                    return;
                }
                RecordProvider.getSdkRecordWriter().recordEventWithApj("resetPasswordSuccessAPJ", null,false);

                switchFragment(FragmentAPJLoginMain.class, getPreviousBundle(), 2);
                ToastUtils.show(ResourceIds.getString(mActivity,"global_lib_apj_reset_pwd_suc"));
            }
        });
    }

    private void goForResetPwd(String paramPwd){
        // Without an access token, the method only logs and returns; the user sees no toast.
        if(TextUtils.isEmpty(accessToken)){
            SdkLog.e(TAG + " accessToken is empty");
            return;
        }
        // The reset parameters carry no email; the account is identified by the access token
        // passed separately to resetPasswordApj.
        String params = JsonUtil.objectToJson(new ApjSecureParam.Builder()
                    .setResetPwdParam(paramPwd, preVcode).build());
        UserApi.resetPasswordApj(mActivity, params, accessToken, new ResponseObserver<ApjProxyResultBean<Object>>(mActivity) {

            @Override
            protected void onError(int code, String errMsg) {
                if (code == -1) {
                    RecordProvider.getSdkRecordWriter().recordEventWithApj("resetPasswordFailAPJ", errMsg,false);
                    ToastUtils.show(ResourceIds.getString(mActivity,"global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentAPJSubmit.this.toString();
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<Object> data) {
                if (!APJHelper.isApjResponseOk(data)) {
                    RecordProvider.getSdkRecordWriter().recordEventWithApj("resetPasswordFailAPJ", data.getApjHttpResBody().getMsg() ,false);
                    return;
                }
                RecordProvider.getSdkRecordWriter().recordEventWithApj("resetPasswordSuccessAPJ", null,false);
                ToastUtils.show(ResourceIds.getString(mActivity,"global_lib_apj_reset_pwd_suc"));
                // Unlike the other two flows, a successful reset closes this screen instead of
                // switching to the login screen.
                finishSelf();
            }
        });
    }

    /**
     * 注册
     */
    private void goRegister(String paramPwd) {
        // Registration sends the email, the encoded password and preVcode in an ApjRequestParam
        // rather than an ApjSecureParam.
        String params = JsonUtil.objectToJson(new ApjRequestParam.Builder()
                .setRegisterParam(email, paramPwd, preVcode).build());
        UserApi.apjRegister(mActivity, params, new ResponseObserver<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {

            @Override
            protected void onError(int code, String errMsg) {
                if (code == -1) {
                    RecordProvider.getSdkRecordWriter().recordEventWithApj("regFailAPJ", errMsg,false);
                    ToastUtils.show(ResourceIds.getString(mActivity,"global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentAPJSubmit.this.toString();
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> data) {
                if (!APJHelper.isApjResponseOk(data)) {
                    RecordProvider.getSdkRecordWriter().recordEventWithApj("regFailAPJ", data.getApjHttpResBody().getMsg(), false);
                    return;
                }
                RecordProvider.getSdkRecordWriter().recordEventWithApj("regSuccessAPJ", null,false);
                // The login screen opens before the success toast is shown.
                switchFragment(FragmentAPJLoginMain.class, getPreviousBundle(), 2);
                ToastUtils.show(ResourceIds.getString(mActivity,"global_lib_register_suc_tip"));
            }
        });
    }

    private void initOnClickAction() {
        mGlobalBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNext();
            }
        });
        mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // Navigating back goes through goBackAndKeep, so the typed passwords survive the
                // round trip.
                goBackAndKeep();
            }

            @Override
            public void clickNavClose() {
            }
        });

        mGlobalApjPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME "next" action on the first field moves focus to the confirmation field
                // and consumes the event; other actions return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mGlobalApjPwdConfirm.requestFocus();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void goBackAndKeep() {
        // The trimmed plain text is saved, not the encoded form, because reStoreView puts it
        // straight back into the fields.
        String pwd = mGlobalApjPwd.getText().toString().trim();
        String pwdConfirm = mGlobalApjPwdConfirm.getText().toString().trim();
        Bundle bundle = getPreviousBundle();
        bundle.putString("apj_keep_pwd", pwd);
        bundle.putString("apj_keep_confirm_pwd", pwdConfirm);
        goBack(bundle);
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_register_apj_submit";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context newContext) {
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        staticResUpdate(mGlobalApjPwd, "global_lib_apj_register_pwd_hint", true);

        // Title and button text depend on the mode; any other mode keeps the layout's defaults for
        // both.
        if (verifyMode == 3) {
            mGlobalNavBarMainApj.setTitleText(ResourceIds.getString(mActivity, "global_lib_apj_register_page_title"));
            mGlobalBtnRegister.setText(ResourceIds.getString(mActivity,"global_lib_register"));
        } else if (verifyMode == 2 || verifyMode == 6) {
            mGlobalNavBarMainApj.setTitleText(ResourceIds.getString(mActivity,"global_lib_apj_reset_pwd"));
            mGlobalBtnRegister.setText(ResourceIds.getString(mActivity,"global_lib_submit"));
        }
        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);

        initOnClickAction();
        // Runs after the listeners are set and refills both fields from any text saved by
        // goBackAndKeep.
        reStoreView();
    }

    @Override
    protected void reStoreView() {
        Bundle bundle = getPreviousBundle();
        // getString returns null for a missing key, and setText(null) leaves the field empty.
        String pwd = bundle.getString("apj_keep_pwd");
        String pwdConfirm = bundle.getString("apj_keep_confirm_pwd");
        mGlobalApjPwd.setText(pwd);
        mGlobalApjPwdConfirm.setText(pwdConfirm);
    }
}
