/*
 * First step of phone login or phone binding: it collects a phone number and country code, then
 * routes to password entry or code verification. mIsLogin, read from the arguments, chooses the
 * title, the skin, the recorded event names and what Next does. In login mode the server is asked,
 * with both values encrypted, whether the number has a password. Binding goes straight to
 * verification. The country code starts from the session's cached value and is replaced by the
 * result that FragmentPhoneCountry returns. Leaving through either back action notifies the
 * session's phone result listener, if one is set, of a cancel.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.PwdCheckResultBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentPhoneLoginMain extends BaseLanguageFragment {
    private static final String TAG = "--FragmentPhoneLoginMain--";

    /**
     * Values of PwdCheckResultBean.getExist() that goLogin compares against: 1 routes to the
     * password screen and 0 to code verification.
     */
    public static final int RESULT_CODE_PWD_EXIST = 1;
    public static final int RESULT_CODE_PWD_NO_EXIST = 0;

    @ViewMapping(str_ID = "global_phone_login_main_layout", type = "id")
    View mRootLayout;

    @ViewMapping(str_ID = "global_nav_bar_phone_main", type = "id")
    SdkHeadTitleView mGlobalNavBarMainPhone;
    @ViewMapping(str_ID = "global_view_country", type = "id")
    View mGlobalCountryView;
    @ViewMapping(str_ID = "global_edit_phone_lppm", type = "id")
    EditText mGlobalPhoneExt;
    @ViewMapping(str_ID = "global_btn_next", type = "id")
    Button mGlobalBtnNext;
    @ViewMapping(str_ID = "global_phone_login_cc", type = "id")
    TextView mGlobalTvCC;
    @ViewMapping(str_ID = "imageCc", type = "id")
    ImageView mImage;

    private boolean mIsLogin;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_phone_pwd_main";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        staticResUpdate(mGlobalPhoneExt, "global_lib_phone_input_new_hint", true);
        staticResUpdate(mGlobalBtnNext, "global_lib_next");
        // Any exception from reading the cached value is logged, and the label then keeps its
        // layout text.
        try {
            mGlobalTvCC.setText(SdkSessionManager.getInstance().getCachedPhone());
        } catch (Exception e) {
            Logger2.info(e.getMessage());
        }
        // Depends on onInitData having set mIsLogin before this runs.
        if(mIsLogin) {
            mGlobalNavBarMainPhone.setTitleText(ResourceIds.getString(mActivity, "global_lib_phone_pwd_login"));
            skinReplace();
        }else {
            mGlobalNavBarMainPhone.setTitleText(ResourceIds.getString(mActivity, "global_lib_phone_bind"));
        }
        mGlobalNavBarMainPhone.setLeftVisibility(View.VISIBLE);
        initOnClickAction();
        recordOnViewOpen();
    }

    /**
     * Applied only in login mode. It recolors the input hint, country code and Next button and
     * swaps the background and icons. The back arrow and title are found by resource id inside the
     * root layout.
     */
    private void skinReplace(){
        mRootLayout.setBackground(DrawableUtil.getSkinDrawable(mActivity, "global_lib_login_bg_img", "global_lib_fragment_bg_png"));
        mGlobalPhoneExt.setHintTextColor(
                DrawableUtil.getSkinColor(mActivity, "global_lib_login_placeholder_color", "global_lib_primary_gray_text"));
        mGlobalTvCC.setTextColor(DrawableUtil.getSkinColor(mActivity, "global_lib_login_area_color", "global_lib_primary_black_text"));

        mGlobalBtnNext.setTextColor(
                DrawableUtil.getSkinColor(mActivity, "global_lib_login_next_color", "global_lib_primary_white"));
        mGlobalBtnNext.setBackground(DrawableUtil.getSkinDrawable(mActivity, "global_lib_login_next_img", "global_lib_btn_normal_selector"));

        mImage.setImageDrawable(DrawableUtil.getSkinDrawable(mActivity, "global_lib_login_pull_img", "global_lib_icon_drop_down"));
        ImageView back = (ImageView) mRootLayout.findViewById(ResourceIds.getId(mActivity,"global_head_nav_back"));
        TextView title = (TextView) mRootLayout.findViewById(ResourceIds.getId(mActivity, "global_head_title"));
        back.setImageDrawable(DrawableUtil.getSkinDrawable(mActivity, "global_lib_login_return_img", "global_lib_icon_arrow_left"));
        title.setTextColor(DrawableUtil.getSkinColor(mActivity, "global_lib_login_title_color", "global_lib_primary_black_text"));
    }

    @Override
    protected void onFragmentResult(Bundle result) {
        super.onFragmentResult(result);
        if (result != null) {
            String countryCode = result.getString("country_code");
            if (!TextUtils.isEmpty(countryCode)) {
                mGlobalTvCC.setText(countryCode);
            } else {
                Logger2.info(TAG + "onFragmentResult countryCode is empty!");
            }
        }
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsLogin = bundle.getBoolean("fragment_phone_is_login", true);
        }
    }

    private void initOnClickAction() {
        mGlobalBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNext();
            }
        });

        mGlobalCountryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordClickArea();
                // Passes on the bundle from getPreviousBundle(); FragmentPhoneCountry reads
                // "fragment_phone_is_login" from its arguments to decide its skin.
                switchFragment(FragmentPhoneCountry.class, getPreviousBundle());
            }
        });

        mGlobalNavBarMainPhone.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {

            }

            @Override
            public void clickNavBack() {
                goBackAndCallCancel();
            }
        });
    }

    /**
     * Only the phone is checked for emptiness, after trimming; an empty country code is passed on
     * as-is.
     */
    private void onClickNext() {
        String phone = mGlobalPhoneExt.getText().toString().trim();
        String countryCode = mGlobalTvCC.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(ResourceIds.getString(mActivity, "global_lib_phone_num_empty_hint"));
            return;
        }

        if (mIsLogin) {
            goLogin(phone, countryCode);
        } else {
            goBind(phone, countryCode);
        }
    }

    private void goLogin(String phone, String countryCode) {
        // The server gets encrypted values, while the plain phone and code are put in the bundle
        // for the next screen.
        UserApi.checkPhonePassword(mActivity, CryptoUtil.encryptWithGameKey(phone),
                CryptoUtil.encryptWithGameKey(countryCode),
                new ResponseObserver<PwdCheckResultBean>(mActivity) {
                    @Override
                    protected void onSuccess(PwdCheckResultBean pwdCheckResultBean) {
                        // The login tag is read when the response arrives, not when Next was
                        // tapped.
                        String loginTag = SdkSessionManager.getInstance().getLoginTag();
                        Bundle args = FragmentPhoneLoginMain.this.getPreviousBundle();
                        args.putString("country_code", countryCode);
                        args.putString("phone_number", phone);
                        args.putBoolean("fragment_phone_is_login", mIsLogin);

                        // An empty login tag sends the user to code verification even when a
                        // password exists. For example, exist 1 with tag "" goes to verification,
                        // and exist 1 with a non-empty tag goes to the password screen. Any value
                        // other than 0 or 1 with a non-empty tag is only logged, and the screen
                        // stays.
                        if (pwdCheckResultBean.getExist() == RESULT_CODE_PWD_NO_EXIST
                                || TextUtils.isEmpty(loginTag)) {
                            args.putBoolean("is_send_code", false);
                            FragmentPhoneLoginMain.this.switchFragment(FragmentPhoneVerifyCode.class, args);
                        } else if (pwdCheckResultBean.getExist() == RESULT_CODE_PWD_EXIST) {
                            FragmentPhoneLoginMain.this.switchFragment(FragmentPhoneLoginPwd.class, args);
                            Logger2.info("---UIObserver---   checkPhonePwdExist code = " + pwdCheckResultBean.getExist());
                        } else {
                            Logger2.warn("---UIObserver---   checkPhonePwdExist unexpected code = "
                                    + pwdCheckResultBean.getExist());
                        }
                    }

                    @Override
                    protected void onError(int errCode, String errorMsg) {
                        Logger2.error("checkPhonePwdExist error: code:" + errCode + "  errorMsg:" + errorMsg);
                        // Only error code -1 shows a prompt; every other error is only logged,
                        // leaving the user on this screen.
                        if(errCode == -1){
                            ToastUtils.showToast(
                                    ResourceIds.getString(FragmentPhoneLoginMain.this.mActivity, "global_lib_warm_prompt_hint"));
                        }
                    }

                    @Override
                    protected String setTag() {
                        return FragmentPhoneLoginMain.this.toString();
                    }
                });
    }

    /**
     * Binding makes no server call and always marks "is_send_code" false.
     */
    private void goBind(String phone, String countryCode) {
        Bundle bundle = getPreviousBundle();
        bundle.putString("country_code", countryCode);
        bundle.putString("phone_number", phone);
        bundle.putBoolean("fragment_phone_is_login", mIsLogin);
        bundle.putBoolean("is_send_code", false);
        FragmentPhoneLoginMain.this.switchFragment(FragmentPhoneVerifyCode.class, bundle);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context ctx) {

    }

    @Override
    public void onBackPressed() {
        goBackAndCallCancel();
    }

    private void callCancel() {
        if (SdkSessionManager.getInstance().getPhoneResultListener() != null) {
            SdkSessionManager.getInstance().getPhoneResultListener().onCancel();
        }
    }

    /**
     * The cancel toast shows only in binding mode. The screen is left first, and the listener is
     * told afterwards; the null check covers a session with no listener.
     */
    private void goBackAndCallCancel() {
        if (!mIsLogin) {
            ToastUtils.showToast(ResourceIds.getString(mActivity, "global_lib_bind_cancel_hint"));
        }
        goBack();
        callCancel();
    }

    /**
     * Picks the login or binding variant of the area-button event from mIsLogin.
     */
    private void recordClickArea() {
        if (mIsLogin) {
            RecordProvider.getSdkRecordWriter().recordClickAreaButtonOnPhoneLoginView();
        } else {
            RecordProvider.getSdkRecordWriter().recordClickAreaButtonOnPhoneBindingView();
        }
    }

    private void recordClickSend() {
        if (mIsLogin) {
            RecordProvider.getSdkRecordWriter().recordClickSendButtonOnPhoneLoginView();
        } else {
            RecordProvider.getSdkRecordWriter().recordClickSendButtonOnPhoneBindingView();
        }
    }

    private void recordClickSure() {
        if (mIsLogin) {
            RecordProvider.getSdkRecordWriter().recordClickLoginButtonOnPhoneLoginView();
        } else {
            RecordProvider.getSdkRecordWriter().recordClickLoginButtonOnPhoneBindingView();
        }
    }

    /**
     * Called from onInitView; records the login or binding screen-open event to match mIsLogin.
     */
    private void recordOnViewOpen() {
        if (mIsLogin) {
            RecordProvider.getSdkRecordWriter().recordOpenPhoneLoginView();
        } else {
            RecordProvider.getSdkRecordWriter().recordOpenPhoneBindingView();
        }
    }

}
