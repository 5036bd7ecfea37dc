/*
 * Shows the quick-login screen for accounts stored locally under the current app id. The user can
 * log in with a stored token, pick another saved account from a drop-down, delete one, or go to
 * the full login screen. onInitView queries the account database. An empty or failed query
 * switches to FragmentLogin; otherwise mAccountInfos is filled, its first entry becomes the
 * current account, and setViews wires the clicks, builds the popup and draws the card. Deletion
 * takes two steps: the popup stores deletePos and opens FragmentTokenDeleteHint, then
 * onFragmentResult logs the account out on the server and removes it locally when the bundle
 * confirms.
 */
package com.wellevia.global.core.ui;

import static com.wellevia.global.bridge.commom.Constant.GUEST;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.skin.RepeatSkinMapping;
import com.wellevia.global.base.skin.SkinMapping;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.base.utils.DensityUtils;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.LoadingDialogUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.TimeUtil;
import com.wellevia.global.core.adapter.TokenAdapter;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.ui.base.BaseLoginFragment;
import com.wellevia.global.core.utils.ConvertUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentLoginToken extends BaseLoginFragment {
    private static final String TAG = "---FragmentLoginToken---";

    /**
     * Caps how many rows the popup list is sized for; with more accounts the list stays this many
     * rows tall.
     */
    private static final int MAX_ITEM_COUNT = 3;

    /**
     * Boolean key read in onFragmentResult; true runs the pending delete at deletePos.
     */
    public static final String BUNDLE_CONFIRM_DELETE = "confirm_delete";

    /**
     * Saved accounts in query order; TokenAdapter shares this list instance, so adapter positions
     * index into it and removals show after notifyDataSetChanged.
     */
    private List<AccountInfo> mAccountInfos = new ArrayList<>();

    /**
     * Account shown on the card and used by the login button; it is set to the first saved account
     * on load and changed by popup selection or deletion.
     */
    private AccountInfo mCurrentAccountInfo;
    private PopupWindow mTokenPopupWindow;
    /**
     * Measured from mViewLastToken in initPopupWindow; the popup takes this width and each list
     * row is sized at this height.
     */
    private int mViewLastTokenWidth;
    private int mViewLastTokenHeight;
    private TokenAdapter mTokenAdapter;
    private RecyclerView mRvTokenList;
    /**
     * Index of the account waiting for delete confirmation, or -1 when none is pending.
     */
    private int deletePos = -1;

    @RepeatSkinMapping({
            @SkinMapping(view_id = "global_token_login_layout", attr_type = "background", attr_refType = "drawable", attr_refValue = "global_lib_login_bg_img"),
    })
    View mRootLayout;

    @RepeatSkinMapping({
            @SkinMapping(view_id = "global_close_token_login", attr_type = "src", attr_refType = "drawable", attr_refValue = "global_lib_login_close_img"),

    })
    @ViewMapping(type = "id", str_ID = "global_close_token_login")
    ImageView mCloseBtn;

    @RepeatSkinMapping({
            @SkinMapping(view_id = "tv_token_login_other_ways", attr_type = "textColor", attr_refType = "color", attr_refValue = "global_lib_login_more_color")
    })
    @ViewMapping(type = "id", str_ID = "tv_token_login_other_ways")
    TextView mTvTokenLoginOtherWays;

    @RepeatSkinMapping({
            @SkinMapping(view_id = "tv_token_login_time", attr_type = "textColor", attr_refType = "color", attr_refValue = "global_lib_login_last_color")
    })
    @ViewMapping(type = "id", str_ID = "tv_token_login_time")
    TextView mTvTokenLoginTime;

    @RepeatSkinMapping({
            @SkinMapping(view_id = "tv_token_name", attr_type = "textColor", attr_refType = "color", attr_refValue = "global_lib_login_username_color")
    })
    @ViewMapping(type = "id", str_ID = "tv_token_name")
    TextView mTvTokenName;


    @RepeatSkinMapping({
            @SkinMapping(view_id = "btn_token_login", attr_type = "background", attr_refType = "drawable", attr_refValue = "global_lib_login_login_img"),
            @SkinMapping(view_id = "btn_token_login", attr_type = "textColor", attr_refType = "color", attr_refValue = "global_lib_login_login_color")
    })
    @ViewMapping(type = "id", str_ID = "btn_token_login")
    Button mBtnTokenLogin;

    @ViewMapping(type = "id", str_ID = "view_last_token")
    View mViewLastToken;

    @RepeatSkinMapping({
            @SkinMapping(view_id = "img_token_login_show_more", attr_type = "src", attr_refType = "drawable", attr_refValue = "global_lib_login_pull_img"),

    })
    @ViewMapping(type = "id", str_ID = "img_token_login_show_more")
    ImageView mImgTokenLoginShowMore;

    @ViewMapping(type = "id", str_ID = "img_token_type")
    ImageView mImgTokenType;

    @ViewMapping(type = "id", str_ID = "global_iv_token_login_logo")
    ImageView mTokenLoginLogo;
    
    @Override
    protected String getLayoutId() {
        return "global_fragment_token_login";
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onFragmentResult(Bundle bundle) {
        if (bundle != null) {
            boolean isDelete = bundle.getBoolean(BUNDLE_CONFIRM_DELETE, false);
            // Reset to -1 after the delete starts so that a repeated result cannot delete again; a
            // result without the flag leaves the pending index in place.
            if (isDelete && deletePos != -1) {
                deleteFromServer(mAccountInfos.get(deletePos), deletePos);
                deletePos = -1;
            }
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        RecordProvider.getSdkRecordWriter().recordShowFastLoginView();

        // Accounts load asynchronously behind a loading dialog; setViews runs only once the query
        // returns at least one account.
        getLocalAccountAndHandle();
    }

    /**
     * Order matters: initPopupWindow measures the card and creates the adapter and list that the
     * show-more and delete paths use, and refreshView needs mCurrentAccountInfo already set.
     */
    private void setViews() {
        initOnClickAction();
        initPopupWindow();
        refreshView();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    private void initResourcesView(Context context) {
        mBtnTokenLogin.setText(ResourceIds.getString(context, "global_lib_login"));
        mTvTokenLoginOtherWays.setText(ResourceIds.getString(context, "global_lib_other_ways_login"));

        // Guest accounts show the guest label plus the uid; other accounts show the name, or the
        // uid when the name is empty.
        if (mCurrentAccountInfo.getType() == GUEST) {
            mTvTokenName.setText(String.format(Locale.getDefault(), "%s %s", ResourceIds.getString(mActivity, "global_lib_guest"), mCurrentAccountInfo.getUid()));
        } else {
            String userName = TextUtils.isEmpty(mCurrentAccountInfo.getName()) ? mCurrentAccountInfo.getUid() : mCurrentAccountInfo.getName();
            mTvTokenName.setText(userName);
        }

        // The last login time is shown as month and day only, after the localized label.
        mTvTokenLoginTime.setText(String.format(Locale.getDefault(), "%s %s", ResourceIds.getString(mActivity, "global_lib_last_login"), TimeUtil.formatTime(mCurrentAccountInfo.getLastLoginTime(), "MM-dd")));

        mTokenLoginLogo.setImageResource(getTokenLoginLogo());
    }

    private int getTokenLoginLogo() {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // A game-supplied logo wins when its resource id is non-zero; otherwise the SDK logo is
        // used, with a separate variant when Constant.isTestHost() is true.
        int tokenLoginLogoRes = ResourceIds.getDrawable(mActivity, "game_token_login_logo");
        if (tokenLoginLogoRes != 0) {
            return tokenLoginLogoRes;
        }

        Logger2.info(TAG + "The game failed to set guest login logo");
        return ResourceIds.getDrawable(mActivity, Constant.isTestHost() ? "global_lib_login_iw_logo" : "global_lib_login_logo");
    }

    private void getLocalAccountAndHandle() {
        LoadingDialog dialog = LoadingDialogUtil.showLoadingDialog(mActivity);
        String appId = GlobalConfigManager.getInstance().getAppId();
        // Only accounts stored under the app id from the global config are returned.
        AccountDbManager.getInstance().queryAccounts(appId, new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<AccountInfo> accountInfoList) {
                // 本地缓存中没有帐号信息时转到登录页面
                if (accountInfoList == null || accountInfoList.isEmpty()) {
                    // setViews is skipped on this path, so the popup and click handlers are never
                    // set up.
                    switchFragment(FragmentLogin.class, null, 1);
                    return;
                }
                // The list is appended to, and the first returned account becomes current.
                mAccountInfos.addAll(accountInfoList);
                mCurrentAccountInfo = mAccountInfos.get(0);
                setViews();
            }

            @Override
            public void onError(Throwable e) {
                // The dialog is dismissed here as well because, under the RxJava contract, onError
                // ends the stream without onComplete.
                LoadingDialogUtil.dismissLoadingDialog(dialog);
                // 数据库异常时转到登录页面
                Logger2.error(TAG + "DB query fail：" + e.getMessage());
                switchFragment(FragmentLogin.class, null, 1);
            }

            @Override
            public void onComplete() {
                LoadingDialogUtil.dismissLoadingDialog(dialog);
            }
        });
    }

    private void initOnClickAction() {
        mCloseBtn.setOnClickListener(v -> {
            // Closing counts as a cancelled login; the callback is optional and the fragment
            // finishes either way.
            if (SdkSessionManager.getInstance().getLoginCallback() != null) {
                SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
            }
            finishSelf();
        });

        mBtnTokenLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordProvider.getSdkRecordWriter().recordClickFastLoginButton();
                // Logs in with whichever account is current, which popup selection may have
                // changed.
                tokenLogin(mActivity, FragmentLoginToken.this, mCurrentAccountInfo);
            }
        });

        mTvTokenLoginOtherWays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordProvider.getSdkRecordWriter().recordClickFastOtherLoginButton();
                switchFragment(FragmentLogin.class, null);
            }
        });

        mImgTokenLoginShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordProvider.getSdkRecordWriter().recordOpenFastLoginListView();
                // List height is the row height times min(account count, MAX_ITEM_COUNT); with a
                // 60 px card, 5 accounts give 180 px and 2 accounts give 120 px.
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(mViewLastTokenWidth, mViewLastTokenHeight * (mAccountInfos.size() <= MAX_ITEM_COUNT ? mAccountInfos.size() : MAX_ITEM_COUNT));
                mRvTokenList.setLayoutParams(layoutParams);
                // A y offset of minus one card height lifts the popup so that it starts over the
                // card instead of below it.
                mTokenPopupWindow.showAsDropDown(mViewLastToken, 0, -mViewLastTokenHeight, Gravity.CENTER_HORIZONTAL);

            }
        });
    }

    private void initPopupWindow() {
        mViewLastTokenWidth = DensityUtils.getViewWidth(mViewLastToken);
        mViewLastTokenHeight = DensityUtils.getViewHeight(mViewLastToken);
        // The popup is as wide as the card, and its height wraps its content.
        View popupView = LayoutInflater.from(mActivity).inflate(ResourceIds.getLayout(mActivity, "global_popupwindow_token"), null);
        mTokenPopupWindow = new PopupWindow(popupView, mViewLastTokenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTokenPopupWindow.setAnimationStyle(ResourceIds.getStyle(mActivity, "pop_anim_style"));
        mTokenPopupWindow.setOutsideTouchable(true);
        // A background drawable is set together with setOutsideTouchable so that touches outside
        // the popup dismiss it.
        mTokenPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mRvTokenList = popupView.findViewById(ResourceIds.getId(mActivity, "rv_token_login_list"));
        mRvTokenList.setLayoutManager(new LinearLayoutManager(mActivity));
        mTokenAdapter = new TokenAdapter(mActivity, mAccountInfos);
        mTokenAdapter.setActionListener(new TokenAdapter.TokenActionListener() {
            @Override
            public void onItemClick(int position) {
                // Selecting only changes the account shown; no login happens until the login
                // button is pressed.
                mCurrentAccountInfo = mAccountInfos.get(position);
                refreshView();
                mTokenPopupWindow.dismiss();
            }

            @Override
            public void onDeleteClick(int position) {
                RecordProvider.getSdkRecordWriter().recordClickDeleteTokenButton();
                // The position is only remembered here; the actual delete waits for
                // onFragmentResult.
                deletePos = position;
                mTokenPopupWindow.dismiss();
                switchFragment(FragmentTokenDeleteHint.class, null);
            }
        });
        mRvTokenList.setAdapter(mTokenAdapter);
        View viewTokenLoginAdd = popupView.findViewById(ResourceIds.getId(mActivity, "view_token_login_add"));
        viewTokenLoginAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordProvider.getSdkRecordWriter().recordClickNewLoginButton();
                if (mTokenPopupWindow != null) {
                    mTokenPopupWindow.dismiss();
                }
                switchFragment(FragmentLogin.class, null);
            }
        });
        TextView tvTokenLoginAdd = popupView.findViewById(ResourceIds.getId(mActivity, "tv_token_login_add"));
        tvTokenLoginAdd.setTextColor(DrawableUtil.getColorOrDefault(mActivity, "global_lib_login_add_color", "global_lib_primary_orange_tx"));
        staticResUpdate(tvTokenLoginAdd, "global_lib_add_new_token");
    }


    private void deleteFromServer(AccountInfo accountInfo, int position) {
        // Logout is sent with the account's token and uid, and notifyRecycle runs on success and
        // on error alike, so a failed server call still removes the account from this device.
        UserApi.logoutUser(mActivity, accountInfo.getToken(), accountInfo.getUid(), new BaseObserver<Object>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentLoginToken.this.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.error(TAG + "tokenDelete error:  code:" + code + "    errorMsg:" + errorMsg);
                notifyRecycle(accountInfo, position);
            }

            @Override
            protected void onSuccess(Object data) {
                Logger2.info(TAG + "tokenDelete success");
                notifyRecycle(accountInfo, position);
            }
        });
    }

    private void notifyRecycle(final AccountInfo accountInfo, int position) {

        // The database row is deleted before the in-memory list is updated.
        AccountDbManager.getInstance().deleteAccount(accountInfo);

        mAccountInfos.remove(accountInfo);

        mTokenAdapter.notifyDataSetChanged();//及时更新界面

        // 更新当前帐号
        if (mCurrentAccountInfo.getUid().equals(accountInfo.getUid()) && mAccountInfos.size() != 0) {
            mCurrentAccountInfo = mAccountInfos.get(0);
        }


        if (mAccountInfos.size() == 0) { // 如果记录中没有账户，则跳转到登陆页面
            if (mTokenPopupWindow != null) {
                mTokenPopupWindow.dismiss();
            }
            switchFragment(FragmentLogin.class, null, 1);
        } else {
            refreshView();
        }

    }

    private void refreshView() {
        // 更新图标
        if (!TextUtils.isEmpty(ConvertUtil.getLoginTypeIcon(mCurrentAccountInfo.getType()))) {
            mImgTokenType.setImageResource(ResourceIds.getDrawable(mActivity, ConvertUtil.getLoginTypeIcon(mCurrentAccountInfo.getType())));
        }

        initResourcesView(mActivity);
    }

    @Override
    public void onBackPressed() {
        Logger2.error("onBackPressed");
        // Runs the base back behaviour first and then reports a cancelled login if a callback is
        // set.
        super.onBackPressed();
        if (SdkSessionManager.getInstance().getLoginCallback() != null) {
            SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
        }
    }
}
