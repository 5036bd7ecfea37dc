/*
 * Shows the email address linked to the signed-in user and offers two actions: reset email (mode
 * 4) and reset password (mode 6). onInitData scans the session user's third-party entries for type
 * 24 to get the display name and the decrypted email, and goes back if none is found. Each button
 * first asks the server for an access token. With a token it decrypts it and opens
 * FragmentAPJVerifyCode directly; without one it opens FragmentAPJLoginVerify to obtain one. Both
 * routes put the user email, the email and the mode into the previous bundle.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.SdkLog;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.apj.ApjTokenResultBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.List;

public class FragmentAPJSettings extends BaseLanguageFragment {
    private static final String TAG = "--FragmentAPJSettings--";

    /**
     * userEmail holds the third-party username shown on screen; email holds the decrypted address
     * passed to the next screens.
     */
    String userEmail;
    String email;

    @ViewMapping(str_ID = "global_nav_bar_apj_settings_main", type = "id")
    SdkHeadTitleView mGlobalNavBarMainApj;

    @ViewMapping(str_ID = "global_txt_apj_login_email", type = "id")
    TextView mGlobalEmail;
    @ViewMapping(str_ID = "global_apj_btn_reset_email", type = "id")
    Button mGlobalBtnResetEmail;
    @ViewMapping(str_ID = "global_apj_btn_reset_pwd", type = "id")
    Button mGlobalBtnResetPwd;

    private void goLoginVerify(int mode) {
        // No token is added on this path; FragmentAPJLoginVerify logs in and supplies one.
        Bundle bundle = getPreviousBundle();
        bundle.putString("apj_user_email", userEmail);
        bundle.putInt("apj_verify_mode", mode);
        bundle.putString("apj_email", email);
        switchFragment(FragmentAPJLoginVerify.class, bundle);
    }

    private void goVerify(int mode, String decryptToken){
        Bundle bundle = getPreviousBundle();
        bundle.putString("apj_user_email", userEmail);
        bundle.putString("apj_email", email);
        // The token is already decrypted by requestApjToken before it lands in the bundle.
        bundle.putString("apj_token", decryptToken);
        bundle.putInt("apj_verify_mode", mode);

        switchFragment(FragmentAPJVerifyCode.class, bundle);

    }


    private void initOnClickAction(){
        mGlobalBtnResetEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 4 travels in the bundle as "apj_verify_mode" to the next screen.
                requestApjToken(4);
            }
        });
        mGlobalBtnResetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 6 is the value FragmentAPJSubmit treats as a token-based password reset.
                requestApjToken(6);
            }
        });

        mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    private void requestApjToken(final int mode){
        // The session token and uid are read at click time, not cached from onInitData.
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        UserApi.getApjToken(mActivity, userInfo.getToken(), userInfo.getUid(), new ResponseObserver<ApjTokenResultBean>(mActivity) {
            @Override
            protected void onError(int code, String errMsg) {
                // Only code -1 shows a toast; other error codes leave the user on this screen
                // without feedback.
                if (code == -1) {
                    ToastUtils.show(ResourceIds.getString(mActivity,"global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentAPJSettings.this.toString();
            }

            @Override
            protected void onSuccess(ApjTokenResultBean data) {
                // Example: a null body or an empty token both take the login route; a non-empty
                // token is decrypted with decryptWithGameKey and taken to the code screen.
                if(data == null || TextUtils.isEmpty(data.getApjAccessToken())) {
                    goLoginVerify(mode);
                }else{
                    goVerify(mode, CryptoUtil.decryptWithGameKey(data.getApjAccessToken()));
                }
            }

        });
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_apj_settings";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context newContext) {

    }

    @Override
    protected void onInitData() {
        // get email
        if(SdkSessionManager.getInstance().getUserInfo() != null){
            List<UserInfo.ThirdUser> thirdUserList = SdkSessionManager.getInstance().getUserInfo().getThirdUsers();
            // The first entry with type 24 wins because of the break; Integer.parseInt throws
            // NumberFormatException if thirdType is not numeric.
            for(UserInfo.ThirdUser bean : thirdUserList){
                if(Integer.parseInt(bean.getThirdType()) == 24){
                    userEmail = bean.getUsername();
                    email = CryptoUtil.decryptWithGameKey(bean.getThirdEmail());
                    SdkLog.d(TAG + " userEmail = " + userEmail + " email=" + email);
                    break;
                }
            }
            // goBack is called without returning, so the remaining lifecycle steps still run after
            // it.
            if(TextUtils.isEmpty(email)){
                SdkLog.e(TAG + " login email is empty");
                goBack();
            }
        }else{
            SdkLog.e(TAG + " user info is empty");
            goBack();
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        // userEmail, not the decrypted email, is what the user sees in the formatted label.
        String showEmail = String.format(ResourceIds.getString(mActivity,"global_lib_apj_settings_email"), userEmail);
        mGlobalEmail.setText(showEmail);
        mGlobalNavBarMainApj.setTitleText(ResourceIds.getString(mActivity,"global_lib_center_apj_setting_txt"));
        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);

        initOnClickAction();
    }
}
