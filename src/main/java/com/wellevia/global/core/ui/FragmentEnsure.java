/*
 * Shows a confirmation screen that runs one of two account actions once the user types a keyword.
 * In delete mode (argument fragment_from_delete true), typing DELETE enables a button that deletes
 * the account on the server and clears local login data. Otherwise, typing OK enables a button
 * that asks RecaptchaManager for a new guest account and hands the result to
 * LoginCallbackPlatform. The text watcher toggles the button's clickability and background, and a
 * flag blocks repeat guest requests while one is in flight. Guest-creation screens record view,
 * create and cancel events; the delete path records none.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.SkinUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.NetRequest;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.DeviceUtil;

public class FragmentEnsure extends BaseLanguageFragment {

    private static final String TAG = "---FragmentEnsure---";
    public static final String FRAGMENT_FROM_DELETE = "fragment_from_delete";
    public static final String DELETE = "DELETE";
    public static final String OK = "OK";
    @ViewMapping(str_ID = "global_ensure_title", type = "id")
    private TextView mTitle;
    @ViewMapping(str_ID = "global_create_title", type = "id")
    private TextView mCreateTitle;
    @ViewMapping(str_ID = "global_create_input", type = "id")
    private EditText mInputView;
    @ViewMapping(str_ID = "global_create_ensure", type = "id")
    private TextView mEnsureView;
    @ViewMapping(str_ID = "global_create_cancel", type = "id")
    private TextView mCancelView;

    /**
     * Day count shown in the delete warning when the session's guest tag is empty; otherwise the
     * guest tag string is shown in its place.
     */
    public String maxUserRecoverDays="7";
    private boolean isDelete = false;

    /**
     * False while a new-guest request is running. It is set back to true on error or when no token
     * is available, and left false on success because the fragment then finishes.
     */
    private boolean isVerifyWithRecaptchaFinish = true;

    @Override
    protected String getLayoutId() {
        return "global_fragment_create_ensure_view";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            // Missing arguments leave isDelete false, so the screen defaults to guest creation.
            isDelete = getArguments().getBoolean(FRAGMENT_FROM_DELETE, false);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void setViews() {
        // The texts are chosen from isDelete, so that flag must already be set from the arguments.
        this.initResourcesView(mActivity);
        staticResUpdate(mTitle, "global_lib_dialog_important_title");
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancelView();
            }
        });
        mEnsureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEnsureView();
            }
        });

        // This is needed after setOnClickListener, because Android's setOnClickListener makes the
        // view clickable; without it the button would respond before the keyword is typed.
        mEnsureView.setClickable(false);

        // enable the ensure button only when the expected word is typed
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isDelete) {
                    // The match is trimmed and ignores case: ' delete ' enables the button, while
                    // 'delet' or 'DELETE!' disables it again.
                    if (DELETE.equalsIgnoreCase(editable.toString().trim())) {
                        showCanClickView();
                    } else {
                        showCannotClickView();
                    }
                } else {
                    if (OK.equalsIgnoreCase(editable.toString().trim())) {
                        showCanClickView();
                    } else {
                        showCannotClickView();
                    }
                }
            }
        });
        // The view-shown event is recorded only for guest creation.
        if (!isDelete) {
            recordEvent(0, null);
        }
    }

    private void showCanClickView() {
        mEnsureView.setClickable(true);
        // The background changes together with clickability, so the enabled state is visible.
        mEnsureView.setBackground(SkinUtil.getDrawableById(mActivity, ResUtil.getDrawableId(mActivity, "global_lib_dialog_btn_normal_selector")));
    }

    private void showCannotClickView() {
        mEnsureView.setClickable(false);
        mEnsureView.setBackground(SkinUtil.getDrawableById(mActivity, ResUtil.getDrawableId(mActivity, "global_lib_dialog_btn_disable_selector")));
    }

    private void initResourcesView(Context context) {
        if (isDelete) {
            String maxUserRecoverDaysString;
            // get max delete data day through config interface
            if (TextUtils.isEmpty(SdkSessionManager.getInstance().getGuestTag())) {
                maxUserRecoverDaysString = maxUserRecoverDays;
            } else {
                maxUserRecoverDaysString = SdkSessionManager.getInstance().getGuestTag();
            }
            // The same day value fills both format arguments of the localized template.
            String titleString = String.format(ResUtil.getString(context, "global_lib_delete_tip_text"), maxUserRecoverDaysString, maxUserRecoverDaysString);
            mCreateTitle.setText(titleString);
            mEnsureView.setText(ResUtil.getString(context, "global_lib_delete"));
            mInputView.setHint(ResUtil.getString(context, "global_lib_delete_input_hint"));
        } else {
            mCreateTitle.setText(ResUtil.getString(context, "global_lib_create_title"));
            mEnsureView.setText(ResUtil.getString(context, "global_lib_create_ensure"));
            mInputView.setHint(ResUtil.getString(context, "global_lib_create_input_hint"));
        }
        mCancelView.setText(ResUtil.getString(context, "global_lib_create_cancel"));
    }

    private void onClickCancelView() {
        if (!isDelete) {
            recordEvent(2, null);
        }
        // Cancel leaves through the same path as the back key.
        onBackPressed();
    }

    private void onClickEnsureView() {
        if (isDelete) {
            deleteAccount();
        } else {
            if (isVerifyWithRecaptchaFinish) {// prevent repeated clicks
                isVerifyWithRecaptchaFinish = false;
                goNewGuest();
            } else {
                LogUtil.w("---FragmentEnsure--- isVerifyWithRecaptchaFinish : " + isVerifyWithRecaptchaFinish);
            }
        }
    }

    private void deleteAccount() {
        // Nothing is sent when there is no signed-in user. The captured uid is reused for the
        // local delete once the server succeeds.
        final UserInfo mUserInfo = SdkSessionManager.getInstance().getUserInfo();
        if (mUserInfo != null) {
            NetRequest.deleteUser(mActivity,
                    mUserInfo.getUid(),
                    mUserInfo.getToken(),
                    DeviceUtil.getDeviceId(mActivity),
                    new UIObserver<Object>(mActivity) {
                        @Override
                        protected void onSuccess(Object obj) {
                            LogUtil.d("---UIObserver---   delete user success");
                            // Order matters: the local record is removed by uid and login data
                            // is cleared before the logout callback gets "delete_user".
                            AccountDbManager.getInstance().deleteAccountByUid(mUserInfo.getUid());
                            SdkSessionManager.getInstance().clearLoginState();

                            if(SdkSessionManager.getInstance().getLogoutCallback() != null) {
                                SdkSessionManager.getInstance().getLogoutCallback().onLogoutSuccess("delete_user");
                            }

                            finishSelf();
                        }

                        @Override
                        protected void onError(int code, String errorMsg) {
                            LogUtil.w("---UIObserver---    code : " + code + " errorMsg : " + errorMsg);
                            // Only code -1 shows a toast; the screen stays open, so the user can
                            // press delete again.
                            if (code == -1) {
                                ToastUtil.show(ResUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
                            }
                        }

                        @Override
                        protected String setTag() {
                            return FragmentEnsure.this.toString();
                        }
                    });
        }
    }

    private void goNewGuest() {
        // Needs both a user and a non-empty token; otherwise the guard flag is reset at once so
        // the button works again.
        if (SdkSessionManager.getInstance().getUserInfo() != null && !TextUtils.isEmpty(SdkSessionManager.getInstance().getUserInfo().getToken())) {

            // The current token and uid are passed with true to verifyNewGuest. The LoginBean it
            // returns goes to logoutAndResetGuest before the fragment closes.
            RecaptchaManager.verifyNewGuest(mActivity, SdkSessionManager.getInstance().getUserInfo().getToken(), SdkSessionManager.getInstance().getUserInfo().getUid(), true, new
                    UIObserver<LoginBean>(mActivity) {
                        @Override
                        protected void onSuccess(LoginBean loginBean) {
                            recordEvent(1, "success");
                            LogUtil.d(TAG + "newGuest onSuccess : " + loginBean.toString());
                            LoginCallbackPlatform.logoutAndResetGuest(mActivity, loginBean);
                            finishSelf();
                        }

                        @Override
                        protected void onError(int code, String errorMsg) {
                            // Reset first so the user can press create again after a failure.
                            isVerifyWithRecaptchaFinish = true;
                            recordEvent(1, "failed");
                            LogUtil.w(TAG + "newGuest onError : " + errorMsg);
                            if (code == -1) {
                                ToastUtil.show(ResUtil.getString(mActivity, "global_lib_net_error_hint"));
                            }
                        }

                        @Override
                        protected String setTag() {
                            return FragmentEnsure.this.toString();
                        }
                    });
        } else {
            isVerifyWithRecaptchaFinish = true;
        }
    }

    /**
     * Type 0 records the view being shown, 1 a create click with a "success" or "failed" result,
     * and 2 a cancel click. Any other value is only logged, and all are skipped when the session
     * has no user info.
     */
    private void recordEvent(int type, String result) {
        if (SdkSessionManager.getInstance().getUserInfo() == null) {
            return;
        }
        switch (type) {
            case 0:
                RecordProvider.getSdkRecordWriter().recordShowNewGuestView("Guest", SdkSessionManager.getInstance().getUserInfo().getUid());
                break;
            case 1:
                RecordProvider.getSdkRecordWriter().recordClickCreateButton("Guest", SdkSessionManager.getInstance().getUserInfo().getUid(), result);
                break;
            case 2:
                RecordProvider.getSdkRecordWriter().recordClickCancelButton("Guest", SdkSessionManager.getInstance().getUserInfo().getUid());
                break;
            default:
                LogUtil.e(TAG + "recordEvent type is error");
                break;
        }
    }
}
