/*
 * Shows the login kinds the current account can bind or unbind, and runs each bind or unbind while
 * keeping the session and the list in step. Setup reads launch flags from the arguments and the
 * session user, then builds the list from the session's supported types and wires item clicks to
 * onClickItem. A bind goes through the phone or email helpers, the migrate-code screen, or a
 * third-party login followed by a server call. An unbind first opens FragmentUnbindHint and calls
 * the server only when onFragmentResult reports confirmation. Successes pass through
 * processBindSuccess and refreshBindView, and goBackByType picks how leaving reports back, based
 * on the launch flag.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.exception.NativeLoginException;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.adapter.BindListAdapter;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.activitysdk.ProcessorBridge;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.platform.NativeLoginHelper;
import com.wellevia.global.core.platform.core.BusinessPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.DeviceUtil;
import com.wellevia.global.login.LoginCallback;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdLoginResult;

import java.util.List;

public class FragmentAccountBind extends BaseLanguageFragment {
    /**
     * Argument keys read in onInitData to pick the entry point. goBackByType tests them in the
     * order interface call, login view, JS call, so when several are set the earlier one wins.
     */
    public static final String FROM_OPEN_LOGIN = "from_open_login";
    public static final String FROM_INTERFACE_CALL = "from_interface_call";
    public static final String FROM_JS_CALL = "from_js_call";
    /**
     * Boolean read from the result bundle in onFragmentResult; when it is true, the pending unbind
     * for onClickUnbindType is sent.
     */
    public static final String CONFIRM_UNBIND = "confirm_unbind";
    public static final String TAG = "---FragmentAccountBind---";
    /**
     * Unbind error code after which the screen leaves through goBackByType instead of staying
     * open.
     */
    private static final int ERROR_GUEST_EXIST = 20028;
    /**
     * Action codes passed to recordBindEvent; they choose the bindResult and errorType that get
     * recorded.
     */
    private static final int RECORD_ACTION_SUC = 1;
    private static final int RECORD_ACTION_FAIELD = 2;
    private static final int RECORD_ACTION_CANCEL = 3;
    @ViewMapping(str_ID = "global_account_bind_header", type = "id")
    private SdkHeadTitleView mHeadTitleView;
    @ViewMapping(str_ID = "global_account_bind_list", type = "id")
    private RecyclerView mRecyclerView;
    @ViewMapping(str_ID = "global_account_bind_hint", type = "id")
    private TextView mBindHintText;
    private BindListAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. Rows are added, removed and re-marked in place and then
     * announced with notifyDataSetChanged, so the list object must stay the same one after
     * setViews.
     */
    private List<BindListAdapter.BindData> mBindDatas;

    /**
     * Session user taken in onInitData and re-read only in the non-login branch of
     * processBindSuccess; it supplies the token and uid for the server calls.
     */
    private UserInfo mUserInfo;
    private boolean isFromLoginView;
    /**
     * Login passed in from the bind hint. When the screen is opened from login and the user leaves
     * without binding, goBackByType saves it as the login result.
     */
    private LoginBean mLoginBeanFromBindHint;
    /**
     * Set when a bind or unbind succeeds outside the login flow; it is returned as
     * user_center_need_refresh when leaving.
     */
    private boolean isRefresh;
    /**
     * Type of the row whose unbind hint is open, kept until onFragmentResult confirms; it is -1
     * before any unbind click.
     */
    private int onClickUnbindType = -1;
    /**
     * Net count of binds during a login-flow visit: +1 for each bind and -1 for each unbind. Any
     * positive value makes goBackByType just finish without saving the hint login.
     */
    private int bindNum = 0;
    private boolean isFromJsCall;
    private boolean isFromInterfaceCall;
    /**
     * Extra row for the current login type added by checkAccountBindable. It is null when no row
     * was added, and it is removed from the list after a successful unbind.
     */
    private BindListAdapter.BindData unsupportedBindableDat = null;

    @Override
    protected String getLayoutId() {
        return "global_fragment_account_bind_view";
    }

    @Override
    public void onBackPressed() {
        goBackByType();
    }

    @Override
    protected void onInitData() {
        Bundle args = getArguments();
        if (args != null) {
            isFromLoginView = args.getBoolean(FROM_OPEN_LOGIN, false);
            mLoginBeanFromBindHint = args.getParcelable("bind_hint_loginbean");
            isFromJsCall = args.getBoolean(FROM_JS_CALL, false);
            isFromInterfaceCall = args.getBoolean(FROM_INTERFACE_CALL, false);
        }
        mUserInfo = SdkSessionManager.getInstance().getUserInfo();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void goBackByType() {
        // The interface-call exit fetches the user info from BusinessPlatform and hands it to the
        // bind close callback when one is set, then finishes.
        if (isFromInterfaceCall) {
            if (SdkSessionManager.getInstance().getBindCloseCallback() != null) {
                UserInfo userInfoNoPassword = BusinessPlatform.getUserInfo(mActivity);
                SdkSessionManager.getInstance().getBindCloseCallback().onBindClose(userInfoNoPassword);
                Logger2.debug(TAG + "isFromInterfaceCall userInfo=" + userInfoNoPassword.toString());
            } else {
                Logger2.debug(TAG + "isFromInterfaceCall no callback");
            }
            finishSelf();
        } else if (isFromLoginView) {
            if (mLoginBeanFromBindHint != null) {
                int returnCount = SdkSessionManager.getInstance().getRetryCount();
                if (bindNum > 0) {
                    finishSelf();
                } else if (returnCount == 2) {
                    goBack();
                } else {
                    callLoginSuccess(mLoginBeanFromBindHint, true);
                }
            } else {
                finishSelf();
                Logger2.error(TAG + "isFromLoginView and mLoginBeanFromBindHint==null should not happen");
            }
        } else if (isFromJsCall) {
            // The JS-call exit finishes first and then tells ProcessorBridge that binding is
            // complete.
            finishSelf();
            ProcessorBridge.completeBind();
        } else {
            // The user-center exit returns result flags through goBackAndCallOnActivityResult.
            goBackAndCallOnActivityResult();
        }
    }

    /**
     * Saves the login data through LoginCallbackPlatform. finishSelf is false after a bind inside
     * the login flow, so the list stays open for more binds.
     */
    private void callLoginSuccess(LoginBean hintLogin, boolean finishSelf) {
        LoginCallbackPlatform.saveLoginData(mActivity, hintLogin);
        if (finishSelf) {
            finishSelf();
        }
    }

    private void initResourcesView(Context context) {
        mHeadTitleView.setTitleText(ResourceIds.getString(context, "global_lib_account_bind_title"));
        mBindHintText.setText(ResourceIds.getString(context, "global_lib_account_bind_hint"));
    }

    private void setViews() {
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        // Header back uses the same exit logic as system back; header close does nothing.
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBackByType();
            }

            @Override
            public void clickNavClose() {

            }
        });
        // checkAccountBindable runs before the adapter is created, so an added current-type row
        // already sits at index 0 on the first draw.
        mBindDatas = BindListAdapter.buildBindList(mActivity, SdkSessionManager.getInstance().getSupportedTypes());
        Logger2.debug(TAG + "mBindDatas : " + mBindDatas);
        checkAccountBindable(mBindDatas);
        mAdapter = new BindListAdapter(mActivity, mBindDatas);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mAdapter);
        // Adapter positions index mBindDatas directly, which holds because the adapter wraps this
        // same list.
        mAdapter.setOnItemClickListener(((view, position, isUnBind) -> onClickItem(position, isUnBind)));
        initResourcesView(mActivity);
        RecordProvider.getSdkRecordWriter().recordShowBindView();
    }

    // Adds the current login type to the list when the bind list does not offer it
    private void checkAccountBindable(List<BindListAdapter.BindData> list) {
        // The type is parsed from the session user's string, and a non-numeric value makes
        // Integer.parseInt throw here. Types 18 and 0 never get an extra row.
        int currentType = Integer.parseInt(SdkSessionManager.getInstance().getUserInfo().getType());
        if (currentType == 18 || currentType == 0) {
            return;
        }

        BindListAdapter.BindData data = new BindListAdapter.BindData();
        data.bindType = currentType;

        // The lookup uses BindData equality with a probe that has only bindType set.
        if (!list.contains(data)) {
            Logger2.debug(TAG + "mBindDatas don't contain current login type " + currentType);
            data.typeDrawableId = ResourceIds.getDrawable(mActivity, ConvertUtil.getTypeIconName(currentType));
            data.typeText = ResourceIds.getString(mActivity, ConvertUtil.getTypeNameKey(currentType));
            // The added row is marked as already bound and placed first. For example, a current
            // type missing from the supported list shows at the top as bound.
            data.isBind = true;
            unsupportedBindableDat = data;
            list.add(0, data);
        } else { 
            unsupportedBindableDat = null;
        }
    }

    private void onClickItem(int position, boolean isUnbind) {
        if (isUnbind) {
            onClickUnBindTypeItem(position);
        } else {
            onClickBindTypeItem(position);
        }
    }

    private void onClickBindTypeItem(int position) {
        BindListAdapter.BindData itemData = mBindDatas.get(position);
        int clientBindType = itemData.bindType;
        // Type 7 starts phone binding and type 8 email binding through NativeLoginHelper. On
        // success, processBindSuccess runs before the result is recorded.
        if (clientBindType == 7) {
            NativeLoginHelper.bindPhone(mActivity, new FragmentPhoneVerifyCode.PhoneResultListener() {
                @Override
                public void onCancel() {
                    Logger2.error(TAG + "phone bind onCancel");
                    recordBindEvent(7, "failed", RECORD_ACTION_CANCEL);
                }

                @Override
                public void onSuccess(LoginBean loginBean) {
                    Logger2.error(TAG + "phone bind onSuccess");
                    processBindSuccess(loginBean, true);
                    recordBindEvent(7, "success", RECORD_ACTION_SUC);
                }
            });
        } else if (clientBindType == 8) {
            NativeLoginHelper.bindEmail(mActivity, new FragmentPhoneVerifyCode.PhoneResultListener() {
                @Override
                public void onCancel() {
                    Logger2.error(TAG + "email bind onCancel");
                    recordBindEvent(8, "failed", RECORD_ACTION_CANCEL);
                }

                @Override
                public void onSuccess(LoginBean loginBean) {
                    Logger2.error(TAG + "email bind onSuccess");
                    processBindSuccess(loginBean, true);
                    recordBindEvent(8, "success", RECORD_ACTION_SUC);
                }
            });
        } else if (clientBindType == 13) {
            RecordProvider.getSdkRecordWriter().recordClickSetMigrateCodeButton();
            switchFragment(FragmentSetMigrateCode.class,null);
        } else {
            recordBindEvents(clientBindType);
            // The list holds server-side types, while LoginManager takes the client kind, hence
            // the conversion; the auth callbacks convert back for recording and binding.
            thirdAuth(ConvertUtil.serverToClient(itemData.bindType));
        }
    }

    /**
     * Records the opening of a bind for types 24 and 25 only; other types record nothing at this
     * point.
     */
    private void recordBindEvents(int platformType) {
        if (platformType == 24) {
            RecordProvider.getSdkRecordWriter().recordErrorEventWithType(ConvertUtil.toRecordName(platformType), mUserInfo.getUid(),
                    null, null);
        } else if (platformType == 25) {
            RecordProvider.getSdkRecordWriter().recordEventWithOptionalUid("openCRBindingView", mUserInfo.getUid());
            RecordProvider.getSdkRecordWriter().recordErrorEventWithType(ConvertUtil.toRecordName(platformType), mUserInfo.getUid(),
                    null, null);
        }
    }

    /**
     * Types 24 and 25 record an error-style event with a result name, an error type chosen by
     * action, and the platform. For example, RECORD_ACTION_CANCEL gives bindFail with
     * third_auth_cancel. Other types record platformResult under the type's record name.
     */
    private void recordBindEvent(int platformType, String platformResult, int action) {
        if (platformType == 24 || platformType == 25) {
            String bindResult = null;
            String errorType = null;
            String uid = SdkSessionManager.getInstance().getUserInfo().getUid();
            if (action == RECORD_ACTION_SUC) {
                bindResult = "bindSuccess";
            } else if (action == RECORD_ACTION_FAIELD) {
                bindResult = "bindFail";
                errorType = "third_auth_fail";
            } else if (action == RECORD_ACTION_CANCEL) {
                bindResult = "bindFail";
                errorType = "third_auth_cancel";
            }
            RecordProvider.getSdkRecordWriter().recordErrorEventWithType(bindResult, uid,
                    errorType, ConvertUtil.toRecordPlatform(platformType));
        } else {
            RecordProvider.getSdkRecordWriter().recordEventWithResult(ConvertUtil.toRecordName(platformType), platformResult);
        }
    }

    private void onClickUnBindTypeItem(int position) {
        // Unbind clicks are ignored until the session reports that the legal terms are accepted.
        if (!SdkSessionManager.getInstance().isLegalAccepted()) {
            return;
        }
        // Remembered for onFragmentResult, which sends the unbind once the hint screen confirms.
        onClickUnbindType = mBindDatas.get(position).bindType;
        List<UserInfo.ThirdUser> thirdUsers = mUserInfo.getThirdUsers();
        Bundle args = new Bundle();
        // Tells the hint screen whether this is the only third-party account; it is true only for
        // a non-null list of exactly one.
        boolean onlyOneThird = thirdUsers != null && thirdUsers.size() == 1;
        args.putBoolean("unique_third_unbind", onlyOneThird);
        args.putInt("third_unbind_type", onClickUnbindType);
        switchFragment(FragmentUnbindHint.class, args);
    }

    /**
     * Runs the third-party login for a client kind. Success binds the converted result through
     * thirdBind, while cancel and failure record the event and show a toast. A
     * NativeLoginException shows its own message; any other failure shows a generic text.
     */
    private void thirdAuth(String thirdKind) {
        LoginManager.getInstance().login(mActivity, thirdKind, (LoginCallback) new LoginCallback() {
            @Override
            public void onLoginSuccess(ThirdLoginResult loginResult) {
                Logger2.debug(TAG + "onLoginSuccess : " + thirdKind);
                thirdBind(ConvertUtil.clientToServer(thirdKind), ConvertUtil.toThirdInfo(loginResult));
            }

            @Override
            public void onLoginCancel() {
                Logger2.debug(TAG + "onLoginCancel : ");
                recordBindEvent(ConvertUtil.clientToServer(thirdKind), "failed", RECORD_ACTION_CANCEL);
                ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_bind_cancel_hint"));
            }

            @Override
            public void onLoginFail(Throwable throwable) {
                Logger2.error(TAG + "onLoginFail : " + throwable.getMessage());
                recordBindEvent(ConvertUtil.clientToServer(thirdKind), "failed", RECORD_ACTION_FAIELD);
                String errorMsg = throwable instanceof NativeLoginException ? throwable.getMessage() :
                        ResourceIds.getString(mActivity, "global_lib_authority_fail");
                ToastUtils.show(errorMsg);
            }
        });
    }

    /**
     * Handles both bind success (bind true) and unbind success. In the login flow it adjusts
     * bindNum and saves the new login without finishing. Elsewhere it stores the bean in the
     * session and the account database and re-reads mUserInfo. In both cases the list is re-marked
     * afterwards.
     */
    private void processBindSuccess(LoginBean loginBean, boolean bind) {
        if (bind) {
            ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_bind_success_hint"));
        } else {
            ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_unbind_success_hint"));
        }
        if (isFromLoginView) {
            if (bind) {
                bindNum++;
            } else {
                bindNum--;
            }
            Logger2.debug(TAG + "isFromLoginView and bindNum =" + bindNum);
            callLoginSuccess(loginBean, false);
        } else {// for user center bind and unbind
            isRefresh = true;
            // save for user center
            SdkSessionManager.getInstance().saveLoginBean(loginBean);
            mUserInfo = SdkSessionManager.getInstance().getUserInfo();
            AccountDbManager.getInstance().saveLogin(loginBean);
        }
        refreshBindView();
    }

    private void refreshBindView() {
        if (mUserInfo != null) {
            // Bind state is read from the session user rather than mUserInfo, so the session must
            // already hold the new login when this runs.
            BindListAdapter.markBindState(SdkSessionManager.getInstance().getUserInfo().getThirdUsers(), mBindDatas);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void thirdBind(int type, ThirdInfo thirdInfo) {
        // Sends the server type and third info with the current token and uid, and does nothing
        // when mUserInfo is null. Only errorCode -1 shows the network toast; other errors are just
        // recorded and logged.
        if (mUserInfo != null) {
            UserApi.loginThirdGuest(mActivity, mUserInfo.getToken(), mUserInfo.getUid(), type, thirdInfo, new
                    ResponseObserver<LoginBean>(mActivity) {
                        @Override
                        protected String setTag() {
                            return FragmentAccountBind.this.toString();
                        }

                        @Override
                        protected void onSuccess(LoginBean responseData) {
                            recordBindEvent(type, "success", RECORD_ACTION_SUC);
                            Logger2.debug("---UIObserver---   onSuccess : " + responseData.toString());
                            processBindSuccess(responseData, true);
                        }

                        @Override
                        protected void onError(int errorCode, String errorMsg) {
                            recordBindEvent(type, "failed", RECORD_ACTION_FAIELD);
                            Logger2.error("---UIObserver---    errorMsg : " + errorMsg);
                            if (errorCode == -1) {
                                ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_net_error_hint"));
                            }
                        }
                    });
        }
    }

    private void recordUnBindEvent(int platformType) {
        RecordProvider.getSdkRecordWriter().recordClickUnbindThirdButton(mUserInfo.getUid(), DeviceUtil.getUniqueId(mActivity), ConvertUtil.toRecordPlatform(platformType));
    }

    private void thirdUnbind(int type) {
        if (mUserInfo != null) {
            // The unbind click is recorded before the request, whatever its outcome.
            recordUnBindEvent(type);
            UserApi.loginByThirdType(mActivity, type, mUserInfo.getToken(), mUserInfo.getUid(), new
                    ResponseObserver<LoginBean>(mActivity) {
                        @Override
                        protected String setTag() {
                            return FragmentAccountBind.this.toString();
                        }

                        @Override
                        protected void onSuccess(LoginBean loginBean) {
                            Logger2.debug("---UIObserver---   thirdUnbind onSuccess : " + loginBean.toString());
                            recordUnBindResult(type, true);
                            // The extra current-type row is dropped before processBindSuccess
                            // re-marks the list, so it disappears instead of showing as unbound.
                            if (unsupportedBindableDat != null) {
                                Logger2.debug("---UIObserver---   thirdUnbind remove unsupportedBindableDat: " + unsupportedBindableDat.toString());
                                mBindDatas.remove(unsupportedBindableDat);
                            }
                            processBindSuccess(loginBean, false);
                        }

                        @Override
                        protected void onError(int errorCode, String errorMsg) {
                            Logger2.error("---UIObserver---   thirdUnbind errorMsg : " + errorMsg);
                            recordUnBindResult(type, false);
                            if (errorCode == -1) {
                                ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_net_error_hint"));
                            } else if (errorCode == ERROR_GUEST_EXIST) {
                                goBackByType();
                            }
                        }
                    });
        } else {
            Logger2.debug(TAG + "thirdUnbind : mUserInfo=null");
        }
    }

    private void recordUnBindResult(int platformType, boolean result) {
        // Only types 24 and 25 record an unbind result; a failure adds third_auth_fail.
        if (platformType == 24 || platformType == 25) {
            String bindResult = result ? "unbindSuccess" : "unbindFail";
            String errorType = result ? null : "third_auth_fail";
            String uid = SdkSessionManager.getInstance().getUserInfo().getUid();
            RecordProvider.getSdkRecordWriter().recordErrorEventWithType(bindResult, uid,
                    errorType, ConvertUtil.toRecordPlatform(platformType));
        }
    }

    private void goBackAndCallOnActivityResult() {
        // The refresh flag is always added to the bundle returned to the previous screen.
        // isExistGuestCode is added only for a guest once the legal terms are accepted.
        Bundle bundle = getPreviousBundle();
        bundle.putBoolean("user_center_need_refresh", isRefresh);
        if (SdkSessionManager.getInstance().isLegalAccepted()) {
            // login type 0 is the guest account
            boolean isGuest = String.valueOf(0).equals(mUserInfo.getType());
            if (isGuest) {
                bundle.putBoolean("isExistGuestCode", true);
            }
        }
        goBack(bundle);
    }

    @Override
    protected void onFragmentResult(Bundle result) {
        // Redraws the list after a child screen returns, then sends the unbind for the remembered
        // type if the result confirms it.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (result != null && result.getBoolean(CONFIRM_UNBIND, false)) {
            thirdUnbind(onClickUnbindType);
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
