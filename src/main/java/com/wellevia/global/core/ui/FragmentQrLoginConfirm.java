/*
 * Shows a confirmation screen for a QR-code login: it takes a code from its arguments and the
 * logged-in user from SdkSessionManager, then sends both to the server when the user confirms.
 * setViews runs from onInitView and fills the header, hint, logo and account card. It also wires
 * the confirm and switch-account buttons. The user snapshot taken there is read later by the click
 * handlers and the request callbacks. Confirming calls UserApi.qrCodeLogin, records the outcome,
 * and on success returns to the previous fragment. Switching account clears the session instead
 * and closes the user center.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResUtils;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.AppUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.activitysdk.ProcessorBridge;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.Locale;

public class FragmentQrLoginConfirm extends BaseLanguageFragment {

    private static final String TAG = "---FragmentQrLoginConfirm---";
    /**
     * Bundle key for the scanned code; FragmentQrRetryScan puts a server-checked code under this
     * key before opening this screen.
     */
    public static final String KEY_QR_RESULT = "qr_result";
    /**
     * Opaque ARGB color applied only to the app-name part of the hint text.
     */
    public static final int APP_NAME_COLOR = 0xFFCF5E54;

    @ViewMapping(str_ID = "global_lib_switch_account", type = "id")
    TextView mSwitch;

    @ViewMapping(str_ID = "global_lib_qr_login_logo", type = "id")
    ImageView mLogo;

    @ViewMapping(str_ID = "global_lib_account_type", type = "id")
    ImageView mAccountType;

    @ViewMapping(str_ID = "global_lib_center_id", type = "id")
    TextView mAccountId;

    @ViewMapping(str_ID = "global_lib_qr_login_avatar", type = "id")
    ImageView mAccountAvatar;

    @ViewMapping(str_ID = "global_lib_login_name", type = "id")
    TextView mAccountName;

    @ViewMapping(str_ID = "global_lib_qr_login_hint_tx", type = "id")
    TextView mQrLoginHint;

    @ViewMapping(str_ID = "global_lib_qr_login_header", type = "id")
    SdkHeadTitleView mSdkHeadTitleView;

    @ViewMapping(str_ID = "global_lib_qr_login_confirm", type = "id")
    Button mQrLoginConfirm;

    /**
     * Set once in setViews and read later by the switch handler and the login request, so every
     * later call uses the user the screen was built for.
     */
    private UserInfo mCurrentUserInfo;
    private String qrCode;

    @Override
    protected String getLayoutId() {
        return "global_fragment_qr_login_confirm";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData() {
        // With no arguments qrCode stays null, and qrRequestLogin sends it to the server as it is.
        if (getArguments() != null) {
            qrCode = getArguments().getString(KEY_QR_RESULT);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void setViews() {
        mCurrentUserInfo = SdkSessionManager.getInstance().getUserInfo();
        // No session user means nothing can be confirmed, so the screen closes before any view or
        // listener is bound.
        if (mCurrentUserInfo == null) {
            Logger2.info(TAG + "empty userinfo invalid status, back");
            finishSelf();
            return;
        }

        mSdkHeadTitleView.setTitleText(ResUtils.getString(mActivity, "global_lib_qr_login_title"));
        mSdkHeadTitleView.setLeftVisibility(View.VISIBLE);
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });

        String appName  = AppUtils.getAppName(mActivity);
        if (TextUtils.isEmpty(appName)) {
            mQrLoginHint.setText(ResUtils.getString(mActivity, "global_lib_qr_login_hint_default"));
        } else {
            // The app name is formatted into the hint and then located again so it can be colored;
            // for a format such as "Log in to %s" and name "Foo", full is "Log in to Foo",
            // startPos is 10 and the span covers 10 to 13.
            String full = String.format(ResUtils.getString(mActivity, "global_lib_qr_login_hint"), appName);
            int startPos = full.indexOf(appName);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(full);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(APP_NAME_COLOR);
            spannableStringBuilder.setSpan(foregroundColorSpan, startPos, startPos + appName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mQrLoginHint.setText(spannableStringBuilder);
        }


        setUserInfoView();

        mLogo.setImageResource(getTokenLoginLogo());

        mQrLoginConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qrRequestLogin();
            }
        });

        mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is recorded before clearLoginState runs. Auto-login is then enabled,
                // the host's logout listener is told the logout came from "ui_switch", and both
                // this fragment and the user center are closed.
                RecordProvider.getSdkRecordWriter().recordEventWithUid("QRCodeClickChangeAccountButton", mCurrentUserInfo.getUid());
                SdkSessionManager.getInstance().setAutoLoginEnabled(true);
                SdkSessionManager.getInstance().clearLoginState();
                if (SdkSessionManager.getInstance().getLogoutCallback() != null) {
                    SdkSessionManager.getInstance().getLogoutCallback().onLogoutSuccess("ui_switch");
                }
                finishSelf();
                ProcessorBridge.closeUserCenter();
            }
        });
    }

    private void setUserInfoView() {
        // The user type must hold a decimal integer, since Integer.parseInt throws
        // NumberFormatException otherwise; the type icon is set only when ConvertUtil maps the
        // type to a non-empty drawable name.
        int currentAccountType = Integer.parseInt(mCurrentUserInfo.getType());
        if (!TextUtils.isEmpty(ConvertUtil.getAccountTypeIconName(currentAccountType))) {
            mAccountType.setImageResource(ResUtils.getDrawableId(mActivity, ConvertUtil.getAccountTypeIconName(currentAccountType)));
        }
        // Type 0 shows "<guest label> <uid>" as the name and hides the separate ID row.
        if (currentAccountType == 0) {
            mAccountName.setText(String.format(Locale.getDefault(), "%s %s", ResUtils.getString(mActivity, "global_lib_guest"), mCurrentUserInfo.getUid()));
            // 游客模式ID和昵称一致 只显示昵称
            mAccountId.setVisibility(View.GONE);
        } else {
            // Other accounts show their name, falling back to the uid when the name is empty.
            String accountName = TextUtils.isEmpty(mCurrentUserInfo.getName()) ? mCurrentUserInfo.getUid() : mCurrentUserInfo.getName();
            mAccountName.setText(accountName);
            mAccountId.setVisibility(View.VISIBLE);

        }
        // The ID text is filled in both branches but is only visible for non-guest accounts.
        mAccountId.setText(String.format(Locale.getDefault(), "%s %s",
                ResUtils.getString(mActivity, "global_lib_create_hint_id"), mCurrentUserInfo.getUid()));
        //加载圆形头像
        Glide.with(mActivity)
                .load(mCurrentUserInfo.getAvatar())
                .apply(RequestOptions.errorOf(avatarPlaceholder()))
                .apply(RequestOptions.placeholderOf(avatarPlaceholder()))
                .apply(RequestOptions.circleCropTransform())
                .into(mAccountAvatar);
    }


    /**
     * Prefers a drawable the host app supplies under "game_token_login_logo" and treats id 0 as
     * missing. Otherwise it logs and falls back to the library logo, picking the iw variant when
     * Constant.isIw() is true.
     */
    private int getTokenLoginLogo() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int logo;
        if ((logo = ResUtils.getDrawableId(mActivity, "game_token_login_logo")) != 0) {
            return logo;
        }
        Logger2.info(TAG + "The game failed to set guest login logo");
        return ResUtils.getDrawableId(mActivity, Constant.isIw() ? "global_lib_login_iw_logo"
                : "global_lib_login_logo");
    }

    /**
     * Same lookup order as the logo: the host's guest avatar if it resolves, else the library
     * default; Glide uses it both while loading and on error.
     */
    private int avatarPlaceholder() {
        int icon;
        if ((icon = ResUtils.getDrawableId(mActivity, "game_guest_avatar")) != 0) {
            return icon;
        }
        return ResUtils.getDrawableId(mActivity, "global_lib_center_avatar");
    }


    /**
     * Sends the scanned code together with the session user's uid and token, so the server can
     * sign in the other device as this account.
     */
    private void qrRequestLogin() {
        UserApi.qrCodeLogin(mActivity, qrCode, mCurrentUserInfo.getUid(), mCurrentUserInfo.getToken(), new ResponseObserver<Object>(mActivity) {

            @Override
            protected String setTag() {
                return FragmentQrLoginConfirm.this.mActivity.toString();
            }

            @Override
            protected void onError(int code, String msg) {
                Logger2.error("---UIObserver---" + "   qrRequestLogin onError : " + msg);
                // Only code -1 shows the generic toast; every error, including -1, is recorded
                // with the message.
                if (code == -1) {
                    ToastUtils.show(ResUtils.getString(FragmentQrLoginConfirm.this.mActivity, "global_lib_warm_prompt_hint"));
                }
                RecordProvider.getSdkRecordWriter().recordEventWithError("QRCodeLoginError", mCurrentUserInfo.getUid(), msg);
            }

            @Override
            protected void onSuccess(Object data) {
                Logger2.info("---UIObserver---" + "   qrRequestLogin success : " + data.toString());
                RecordProvider.getSdkRecordWriter().recordEventWithUid("QRCodeLoginSuccess", mCurrentUserInfo.getUid());
                // Success returns to the previous fragment, handing it the bundle from
                // getPreviousBundle.
                goBack(getPreviousBundle());
            }
        });
    }
}
