/*
 * Shows the signed-in user's profile card and a grid of action items, and sends each item to its
 * own screen. The session user is read when the view is built and again after a child screen
 * returns a refresh result; if there is no user, the fragment closes itself. Each refresh rebuilds
 * the item list from the user's numeric type, session flags and two argument flags, rewrites the
 * profile card, and hands the list to the grid adapter, which is created only on the first pass.
 * Item clicks arrive as int ids and are matched against drawables looked up by the same resource
 * names used to build the list.
 */
package com.wellevia.global.core.ui;

import static com.wellevia.global.bridge.commom.Constant.GUEST;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.DensityUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ScreenUtils;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.adapter.CenterFunctionAdapter;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.activitysdk.ProcessorBridge;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.platform.core.PlatformActions;
import com.wellevia.global.core.ui.apj.FragmentAPJSettings;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 个人中心
 */
public class FragmentUserCenter extends BaseLanguageFragment {
    private static final String TAG = "---FragmentUserCenter---";

    /**
     * Result-bundle key; a true value makes onFragmentResult reread the session user and the two
     * flags below and rebuild the screen.
     */
    public static final String USER_CENTER_NEED_REFRESH = "user_center_need_refresh";
    /**
     * Argument and result key for whether a share code exists; it picks the share-manage item over
     * the share-create item.
     */
    public static final String IS_EXIST_SHARE_CODE = "isExitShareCode";
    /**
     * Argument and result key for whether a guest account exists; when true, the guest-delete item
     * is listed.
     */
    public static final String IS_EXIST_GUEST_CODE = "isExistGuestCode";

    @ViewMapping(str_ID = "sdkHeadTitleView", type = "id")
    SdkHeadTitleView mSdkHeadTitleView;
    @ViewMapping(str_ID = "img_center_avatar", type = "id")
    ImageView mImgCenterAvatar;
    @ViewMapping(str_ID = "tv_center_name", type = "id")
    TextView mTvCenterName;
    @ViewMapping(str_ID = "tv_center_id", type = "id")
    TextView mTvCenterId;
    @ViewMapping(str_ID = "img_center_account_type", type = "id")
    ImageView mImgCenterAccountType;
    @ViewMapping(str_ID = "btn_center_change_account", type = "id")
    Button mBtnCenterChangeAccount;
    @ViewMapping(str_ID = "rv_center_function", type = "id")
    RecyclerView mRvCenterFunction;
    @ViewMapping(str_ID = "img_copy_uid", type = "id")//UID复制按钮
            ImageView mCopyUid;
    /**
     * Every render path reads this user's type, name, uid and avatar, so it must be non-null
     * before refreshView runs.
     */
    private UserInfo mCurrentUserInfo;
    /**
     * Replaced by a fresh list on every refresh; the adapter gets it at creation or through
     * setFunctions.
     */
    private List<FunctionBean> mFunctionBeans;
    /**
     * Created on the first refreshView only; later refreshes reuse it, so the layout manager,
     * decoration and click listener are set once.
     */
    CenterFunctionAdapter centerFunctionAdapter;
    private boolean isExitShareCode = false;
    private boolean isExistGuestAct = false;
    /**
     * This is the only item action that starts an activity instead of switching fragments, so its
     * return is caught here in onResume rather than by a fragment result.
     */
    private boolean refreshViewOnResume = false;
    @ViewMapping(str_ID = "global_user_info", type = "id")
    ConstraintLayout cLayoutUserInfo;

    @Override
    protected String getLayoutId() {
        return "global_fragment_user_center";
    }

    @Override
    protected void onInitData() {
        // Without arguments both flags stay false, so neither the share-manage nor the
        // guest-delete item appears.
        if (getArguments() != null) {
            isExitShareCode = getArguments().getBoolean(IS_EXIST_SHARE_CODE);
            isExistGuestAct = getArguments().getBoolean(IS_EXIST_GUEST_CODE);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before redrawing, so later resumes do not redraw again until another
        // settings launch sets it.
        if (refreshViewOnResume) {
            refreshViewOnResume = false;
            if (mCurrentUserInfo == null) {
                Logger2.w(TAG + "onResume mCurrentUserInfo is null");
                finishSelf();
                return;
            }
            refreshView(mActivity);
        }
    }

    private void setViews() {
        // A null session user closes the fragment before any view is touched or any listener is
        // bound.
        mCurrentUserInfo = SdkSessionManager.getInstance().getUserInfo();
        if (mCurrentUserInfo == null) {
            finishSelf();
            return;
        }
        mSdkHeadTitleView.setRightVisibility(View.VISIBLE);
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {

            }

            @Override
            public void clickNavClose() {
                goBack();
            }
        });
        // The list and profile are drawn first, then click listeners are bound, then the fixed
        // title and button texts are set.
        refreshView(mActivity);
        initOnClickAction();
        refreshTextView(mActivity);
        RecordProvider.getSdkRecordWriter().recordShowUserCenterView();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // Both the dynamic content and the fixed texts are redrawn, so item labels and the guest
        // label fetched from resources follow the new language.
        if (mCurrentUserInfo == null) {
            Logger2.w(TAG + "refreshViewForLanguageChanged mCurrentUserInfo is null");
            finishSelf();
            return;
        }
        refreshView(context);
        refreshTextView(context);
    }

    @Override
    protected void onFragmentResult(Bundle bundle) {
        super.onFragmentResult(bundle);
        // Only an explicit refresh result is handled; the flags fall back to false when absent,
        // and a null session user leaves the old card and list on screen.
        if (bundle != null && bundle.getBoolean(USER_CENTER_NEED_REFRESH, false)) {
            Logger2.d(TAG + "back from bind view, need and need refresh bundle=" + bundle.toString());
            isExitShareCode = bundle.getBoolean(IS_EXIST_SHARE_CODE, false);
            isExistGuestAct = bundle.getBoolean(IS_EXIST_GUEST_CODE, false);
            mCurrentUserInfo = SdkSessionManager.getInstance().getUserInfo();
            if (mCurrentUserInfo != null) {
                refreshView(mActivity);
            }
        }
    }

    private void refreshTextView(Context context) {
        mSdkHeadTitleView.setTitleText(ResourceIds.getString(context, "global_lib_center"));
        mBtnCenterChangeAccount.setText(ResourceIds.getString(context, "global_lib_center_change_account"));
    }

    private void refreshView(Context context) {
        // The list must be rebuilt before setRecycleView, which hands this new list to the
        // adapter.
        refreshDataForRefreshView();
        setUserInfoView(context);
        setRecycleView();
    }

    // 将复制UID按钮定位到用户名右侧
    private void relocateCopyUIDImage() {
        // Cloning the layout's current constraints means that applying the set changes only the
        // copy button's start, top and bottom links.
        ConstraintSet set = new ConstraintSet();
        set.clone(cLayoutUserInfo);
        set.connect(mCopyUid.getId(), ConstraintSet.START, mTvCenterName.getId(), ConstraintSet.END);
        set.connect(mCopyUid.getId(), ConstraintSet.TOP, mTvCenterName.getId(), ConstraintSet.TOP);
        set.connect(mCopyUid.getId(), ConstraintSet.BOTTOM, mTvCenterName.getId(), ConstraintSet.BOTTOM);
        set.applyTo(cLayoutUserInfo);
    }

    private void initOnClickAction() {
        mBtnCenterChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordProvider.getSdkRecordWriter().recordClickChangeAccountButton();
                // Auto login is enabled and the login state cleared before the logout listener
                // runs, so the listener is called with the session already signed out and the
                // reason ui_switch.
                SdkSessionManager.getInstance().setAutoLoginEnabled(true);
                SdkSessionManager.getInstance().clearLoginState();
                if (SdkSessionManager.getInstance().getLogoutCallback() != null) {
                    SdkSessionManager.getInstance().getLogoutCallback().onLogoutSuccess("ui_switch");
                }
                // The fragment finishes first, then the bridge closes the user center as a whole.
                finishSelf();
                ProcessorBridge.closeUserCenter();
            }
        });
        mCopyUid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // mCurrentUserInfo is set before this listener is attached, but onFragmentResult
                // may later set it to null, so nothing is copied then.
                if (mCurrentUserInfo == null) {
                    return;
                }
                // The clip is labelled uid and holds the raw uid; the toast shows only when the
                // clipboard service was obtained.
                ClipData mClipData = ClipData.newPlainText("uid", mCurrentUserInfo.getUid());
                if (cmb != null) {
                    cmb.setPrimaryClip(mClipData);
                    ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_copy_uid_hint"));
                }
            }
        });
    }

    private int avatarPlaceholder() {
        // A drawable named game_guest_avatar is used when it resolves to a non-zero id; otherwise
        // the library's default avatar serves as both the placeholder and the error image.
        int guestImg = ResourceIds.getDrawable(mActivity, "game_guest_avatar");
        if (guestImg != 0) {
            return guestImg;
        } else {
            return ResourceIds.getDrawable(mActivity, "global_lib_center_avatar");
        }
    }

    private void setUserInfoView(Context context) {
        // The session type string must parse as an int, or Integer.parseInt throws
        // NumberFormatException; an empty account-type name leaves the badge image unchanged.
        int userType = Integer.parseInt(mCurrentUserInfo.getType());
        if (!TextUtils.isEmpty(ConvertUtil.getAccountTypeName(userType))) {
            mImgCenterAccountType.setImageResource(ResourceIds.getDrawable(context, ConvertUtil.getAccountTypeName(userType)));
        }
        // Type 0 shows the localized guest label; other types show the name, or the uid when the
        // name is empty.
        if (userType == 0) {
            mTvCenterName.setText(ResourceIds.getString(context, "global_lib_guest"));
        } else {
            String account = TextUtils.isEmpty(mCurrentUserInfo.getName()) ? mCurrentUserInfo.getUid() : mCurrentUserInfo.getName();
            mTvCenterName.setText(account);
        }
        // Produces text of the form "<id label> <uid>", formatted with the device's default
        // locale.
        mTvCenterId.setText(String.format(Locale.getDefault(), "%s %s", ResourceIds.getString(context, "global_lib_create_hint_id"), mCurrentUserInfo.getUid()));
        // Glide loads the avatar URL with a circle crop, showing the placeholder while loading and
        // the same image on failure.
        Glide.with(context).load(mCurrentUserInfo.getAvatar())
                .apply(RequestOptions.errorOf(avatarPlaceholder()))
                .apply(RequestOptions.placeholderOf(avatarPlaceholder()))
                .apply(RequestOptions.circleCropTransform()).into(mImgCenterAvatar);
    }

    private void setRecycleView() {
        // The span count is fixed at creation: 1 column in portrait, 2 in landscape; later
        // refreshes of this instance keep it.
        if (centerFunctionAdapter == null) {
            int gridSpan = 1;
            if (ScreenUtils.isLandscape(mActivity)) {
                gridSpan = 2;
            }
            GridLayoutManager layoutManager = new GridLayoutManager(mActivity, gridSpan);
            mRvCenterFunction.setLayoutManager(layoutManager);
            centerFunctionAdapter = new CenterFunctionAdapter(mActivity, mFunctionBeans);
            mRvCenterFunction.setAdapter(centerFunctionAdapter);
            // The decoration's unit gap is 6 dp converted to pixels.
            mRvCenterFunction.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(6.0F)));
            centerFunctionAdapter.setOnItemClickListener(new CenterFunctionAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int resId) {
                    setOnItemClickAction(resId);
                }
            });
        } else {
            centerFunctionAdapter.setFunctions(mFunctionBeans);
        }
    }

    /**
     * Type 18 gets only the optional replenishment item and the legal item. Example: type 7 with a
     * login tag, privacy agreed, no share code, no bind types, QR enabled, no zero-pay item and no
     * guest account yields seven items: bind account, password, QR login, share create, legal,
     * device manager, other settings.
     */
    private void refreshDataForRefreshView() {
        mFunctionBeans = new ArrayList<>();
        int userType = Integer.parseInt(mCurrentUserInfo.getType());
        if (userType != 18) {
            mFunctionBeans.add(new FunctionBean(ResourceIds.getDrawable(mActivity, "global_lib_center_bind_account"), ResourceIds.getString(mActivity, "global_lib_center_bind_account")));
            // Type 24 also gets the settings item that opens FragmentAPJSettings in its own
            // activity.
            if (userType == 24) {
                mFunctionBeans.add(new FunctionBean(ResourceIds.getDrawable(mActivity, "global_lib_center_apj_setting"), ResourceIds.getString(mActivity, "global_lib_center_apj_setting_txt")));
            }

            //修改密码仅在类型7、8且有公钥时显示
            if (userType == 7 || userType == 8) {
                // The item rests on the client public key the config stored as the login tag.
                boolean hasPublicKey = !TextUtils.isEmpty(SdkSessionManager.getInstance().getLoginTag());
                if (hasPublicKey) {
                    mFunctionBeans.add(new FunctionBean(ResourceIds.getDrawable(mActivity, "global_lib_center_pwd_setting"), ResourceIds.getString(mActivity, "global_lib_set_pwd_item")));
                } else {
                    Logger2.d(TAG + "login type is " + userType + ",but hasPublicKey=" + hasPublicKey + ",don't show change pwd item");
                }
            }
        }

        //有充值通知列表时显示充值通知
        if (SdkSessionManager.getInstance().getBindTypes() != null && SdkSessionManager.getInstance().getBindTypes().size() > 0) {
            mFunctionBeans.add(new FunctionBean(ResourceIds.getDrawable(mActivity, "global_lib_center_replenishment_item"), ResourceIds.getString(mActivity, "global_lib_center_replenishment_item")));
        }

        // Guests (type 0) and type 18 never get the QR item; other types get it when guest binding
        // is enabled in the session.
        if (userType != 0 && userType != 18 && isSupportQr()) {
            mFunctionBeans.add(new FunctionBean(ResourceIds.getDrawable(mActivity, "global_lib_center_qr_login_item"), ResourceIds.getString(mActivity, "global_lib_center_qr_login_item")));

        }

        // Share items require privacy consent; the share-code flag picks manage when a code exists
        // and create otherwise.
        if (userType != 18) {
            if (SdkSessionManager.getInstance().isPrivacyAgreed()) {
                if (isExitShareCode) {
                    mFunctionBeans.add(new FunctionBean(
                            ResourceIds.getDrawable(mActivity, "global_lib_center_share_manager"),
                            ResourceIds.getString(mActivity, "global_lib_center_share_manager")));
                } else {
                    mFunctionBeans.add(new FunctionBean(
                            ResourceIds.getDrawable(mActivity, "global_lib_center_share_create"),
                            ResourceIds.getString(mActivity, "global_lib_center_share_create")));
                }
            }
        }

        // The legal item is added for every user type.
        mFunctionBeans.add(new FunctionBean(ResourceIds.getDrawable(mActivity, "global_lib_center_legal_item"), ResourceIds.getString(mActivity, "global_lib_center_legal_item")));

        if (userType != 18) {
            //游客不显示设备管理
            if (userType != 0) {
                mFunctionBeans.add(new FunctionBean(ResourceIds.getDrawable(mActivity, "global_lib_center_device_manager"), ResourceIds.getString(mActivity, "global_lib_center_device_manager")));
            }

            // The new-guest item depends on a global Constant check rather than on the user type,
            // apart from type 18 skipping the whole block.
            if (Constant.hasZeroPayItem()) {
                mFunctionBeans.add(new FunctionBean(ResourceIds.getDrawable(mActivity, "global_lib_center_new_guest"), ResourceIds.getString(mActivity, "global_lib_center_new_guest")));
            }
            if (isExistGuestAct) {
                mFunctionBeans.add(new FunctionBean(ResourceIds.getDrawable(mActivity, "global_lib_center_guest_delete_item"), ResourceIds.getString(mActivity, "global_lib_center_guest_delete_item")));
            }
            // For types other than 18, other settings is always the last item.
            mFunctionBeans.add(new FunctionBean(ResourceIds.getDrawable(mActivity, "global_lib_center_other_settings"), ResourceIds.getString(mActivity, "global_lib_center_other_settings")));
        }
    }

    private boolean isSupportQr() {
        // QR support follows the session's guest-bind switch.
        return SdkSessionManager.getInstance().isGuestBindEnabled();
    }

    private void onClickQrLogin() {
        // Scanning starts only when a session user exists; cancel does nothing and failures are
        // only logged.
        if (SdkSessionManager.getInstance().getUserInfo() != null) {
            PlatformActions.scanQRCode(mActivity, new IGlobalSdkAPICallback.IQrScanResultCallback() {

                @Override
                public void cancel() {

                }

                @Override
                public void onSuccess(String scanCode) {
                    // A non-empty scanned code is checked with the server before any screen
                    // change.
                    if (!TextUtils.isEmpty(scanCode)) {
                        requestQrExist(scanCode);
                    } else {
                        Logger2.e(TAG + "scan qr empty, invalid status");
                    }
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    Logger2.e(TAG + errorCode + msg);
                }
            });
        }
    }

    /**
     * 二维码校验
     *
     * @param qrCode
     */
    private void requestQrExist(final String qrCode) {

        UserApi.checkLoginQrcode(mActivity, qrCode, new ResponseObserver<GuestCodeExist>(mActivity) {
            @Override
            protected void onError(int code, String msg) {
                Logger2.e("---UIObserver---   requestQrExist onError : " + msg);
                // Only code -1 shows the generic prompt toast; other errors are only logged.
                if (code == -1) {
                    ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
            }

            @Override
            protected void onSuccess(GuestCodeExist data) {
                Logger2.d("---UIObserver---   requestQrExist success : " + data.toString());
                // The previous bundle is extended and forwarded: exist 1 goes to confirmation with
                // the scanned code under qr_result, and any other value goes to the retry screen
                // with a not-found message.
                Bundle bundle = getPreviousBundle();
                if (data.getExist() == 1) {
                    bundle.putString("qr_result", qrCode);
                    switchFragment(FragmentQrLoginConfirm.class, bundle);
                } else {
                    bundle.putString("qr_scan_error", ResourceIds.getString(mActivity, "global_lib_qr_code_no_exist_tip"));
                    switchFragment(FragmentQrRetryScan.class, bundle);
                }
            }

            @Override
            protected String setTag() {
                return mActivity.toString();
            }
        });
    }

    /**
     * The branches are separate ifs, not else-if, so an id equal to several looked-up drawables
     * would run each matching branch; every check looks its drawable up by name on each click.
     */
    private void setOnItemClickAction(int resId) {
        if (resId == ResourceIds.getDrawable(mActivity, "global_lib_center_bind_account")) {
            RecordProvider.getSdkRecordWriter().recordClickBindAccountButton();
            // The bind and share-create screens receive this fragment's own arguments, so the
            // share and guest flags travel with them.
            switchFragment(FragmentAccountBind.class, getArguments());
        }
        if (resId == ResourceIds.getDrawable(mActivity, "global_lib_center_apj_setting")) {
            refreshViewOnResume = true;
            Intent intent = ActivityPhone.getIntent(mActivity, FragmentAPJSettings.class, null);
            mActivity.startActivity(intent);
        }
        if (resId == ResourceIds.getDrawable(mActivity, "global_lib_center_device_manager")) {
            RecordProvider.getSdkRecordWriter().recordClickDeviceButton();
            Bundle bundle = getPreviousBundle();
            // Device manager and share-code manager open the same screen; share_code_manager picks
            // the mode, false here and true in the share-manager branch.
            bundle.putBoolean("share_code_manager", false);
            switchFragment(FragmentDevicesManager.class, bundle);
        }
        if (resId == ResourceIds.getDrawable(mActivity, "global_lib_center_help")) {
            RecordProvider.getSdkRecordWriter().recordClickHelpButton();
            // Help needs a session token and legal needs a cached language; without them a prompt
            // toast is shown instead of the web view.
            if (!TextUtils.isEmpty(SdkSessionManager.getInstance().getSessionToken())) {
                goToWebViewLoad(0);
            } else {
                ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_warm_prompt_hint"));
            }
        }
        if (resId == ResourceIds.getDrawable(mActivity, "global_lib_center_new_guest")) {
            RecordProvider.getSdkRecordWriter().recordClickNewGuestButton();
            if (SdkSessionManager.getInstance().getUserInfo() != null) {
                // A user whose type equals the GUEST constant goes to FragmentEnsure and any other
                // type to FragmentCreateHint; with no session user nothing happens.
                int loginType = Integer.parseInt(SdkSessionManager.getInstance().getUserInfo().getType());
                if (loginType == GUEST) {
                    switchFragment(FragmentEnsure.class, null);
                } else {
                    switchFragment(FragmentCreateHint.class, null);
                }
            }
        }
        if (resId == ResourceIds.getDrawable(mActivity, "global_lib_center_legal_item")) {
            RecordProvider.getSdkRecordWriter().recordClickTermsButton();
            if (!TextUtils.isEmpty(SdkSessionManager.getInstance().getCachedLanguage())) {
                goToWebViewLoad(1);
            } else {
                ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_warm_prompt_hint"));
            }
        }
        if (resId == ResourceIds.getDrawable(mActivity, "global_lib_center_other_settings")) {
            RecordProvider.getSdkRecordWriter().recordClickOtherSettingsButton();
            switchFragment(FragmentOtherSettings.class, null);
        }
        if (resId == ResourceIds.getDrawable(mActivity, "global_lib_center_share_create")) {
            switchFragment(FragmentShareCodeCreate.class, getArguments());
        }
        if (resId == ResourceIds.getDrawable(mActivity, "global_lib_center_share_manager")) {
            RecordProvider.getSdkRecordWriter().recordClickOtherSettingsButton();
            Bundle bundle = getPreviousBundle();
            bundle.putBoolean("share_code_manager", true);
            switchFragment(FragmentDevicesManager.class, bundle);
        }
        if (resId == ResourceIds.getDrawable(mActivity, "global_lib_center_guest_delete_item")) {
            if (SdkSessionManager.getInstance().getUserInfo() != null) {
                // The click record carries the uid and the device's unique id before the delete
                // hint screen opens with delete_type 0.
                RecordProvider.getSdkRecordWriter().recordClickDeleteGuestButton(SdkSessionManager.getInstance().getUserInfo().getUid(), DeviceUtil.getUniqueId(mActivity));
                Bundle bundle = getPreviousBundle();
                bundle.putInt("delete_type", 0);
                switchFragment(FragmentGuestDeleteHint.class, bundle);
            }

        }

        //账号密码修改入口
        if (resId == ResourceIds.getDrawable(mActivity, "global_lib_center_pwd_setting")) {
            if (SdkSessionManager.getInstance().getUserInfo() != null) {
                RecordProvider.getSdkRecordWriter().recordClickSetPasswordButton(SdkSessionManager.getInstance().getUserInfo().getUid());
                switchFragment(FragmentPhoneResetPwd.class, getPreviousBundle());
            }
        }
        //二维码登录
        if (resId == ResourceIds.getDrawable(mActivity, "global_lib_center_qr_login_item")) {
            // The uid is recorded only when known; with a null user the event is recorded with a
            // null uid.
            RecordProvider.getSdkRecordWriter().recordEventWithOptionalUid("clickQRCodeButton", mCurrentUserInfo == null ? null : mCurrentUserInfo.getUid());
            onClickQrLogin();
        }
        //充值通知列表
        if (resId == ResourceIds.getDrawable(mActivity, "global_lib_center_replenishment_item")) {
            switchFragment(FragmentPayReplenishment.class, getPreviousBundle());
        }
    }

    private void goToWebViewLoad(int type) {
        Bundle bundle = new Bundle();
        // Type 0 maps to webview_show_type 1001 and any other value to 1002; a fresh bundle is
        // used, so no earlier arguments are passed on.
        if (type == 0) {//help webview
            bundle.putInt("webview_show_type", 1001);
        } else {//legal webview
            bundle.putInt("webview_show_type", 1002);
        }

        switchFragment(FragmentTitleWebView.class, bundle);
    }

    /**
     * Holds a grid item's icon resource id and label; setOnItemClickAction tells items apart by
     * comparing the clicked id against these same drawable ids.
     */
    public static class FunctionBean {
        String funcText;
        int functionImage;

        FunctionBean(int functionImage, String funcText) {
            this.functionImage = functionImage;
            this.funcText = funcText;
        }

        public String getFuncText() {
            return funcText;
        }

        public int getFunctionImage() {
            return functionImage;
        }

        public void setFuncText(String funcText) {
            this.funcText = funcText;
        }

        public void setFunctionImage(int functionImage) {
            this.functionImage = functionImage;
        }
    }

    /**
     * Adds a gap under each grid item and, in two-column landscape, a right gap on the left
     * column. Example: if 6 dp is 12 px, landscape gives bottom 12 and right 12 on positions 0, 2
     * and 4, while portrait gives bottom 24 and no right gap.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;
        boolean isLandSpace;

        /**
         * Retrieve any offsets for the given item. Each field of <code>outRect</code> specifies
         * the number of pixels that the item view should be inset by, similar to padding or margin.
         * The default implementation sets the bounds of outRect to 0 and returns.
         *
         * @param outRect Rect to receive the output.
         * @param view    The child view to decorate
         * @param parent  RecyclerView this ItemDecoration is decorating
         * @param state   The current state of RecyclerView.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = mSpace;
            if (isLandSpace) {
                //横屏两列：偶数位置在左列，加右间距
                int adapterPosition = parent.getChildAdapterPosition(view);
                if ((adapterPosition & 1) == 0) {
                    outRect.right = mSpace;
                }
                outRect.bottom = mSpace;
            } else {
                outRect.bottom = mSpace + mSpace;
            }
        }

        public SpaceItemDecoration(int space) {
            // Orientation is read once at construction, matching the span count chosen when the
            // adapter was created.
            this.isLandSpace = ScreenUtils.isLandscape(mActivity);
            this.mSpace = space;
        }
    }
}
