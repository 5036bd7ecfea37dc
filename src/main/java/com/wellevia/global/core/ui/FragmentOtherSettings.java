/*
 * A settings list with an account-delete row and, only when role info exists and push is enabled,
 * a notification row whose switch controls push. Tapping the delete row opens FragmentEnsure with
 * fragment_from_delete. Switching on while the session has a non-empty auth code opens
 * FragmentNotificationAgreeHint instead of calling the server. Every other toggle goes to
 * updatePushState, which saves the preference and toasts on success, or toasts and reverts the
 * switch on failure. mRollCheckState holds the revert action for the latest toggle and is used
 * both by network errors and by a hint result carrying NOTIFICATION_STATE_ROLL.
 * needProcessCheckChange keeps the revert's own setChecked from being handled as a new user
 * toggle.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.base.utils.TimeUtil;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.adapter.OtherSettingsAdapter;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.observer.DefaultPushObserver;
import com.wellevia.global.core.platform.NotificationPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>@Description: 其他设置页面 </p>
 */
public class FragmentOtherSettings extends BaseLanguageFragment {
    public static final String TAG = "FragmentOtherSettings";
    @ViewMapping(str_ID = "global_other_settings_header", type = "id")
    SdkHeadTitleView mHeaderView;
    @ViewMapping(str_ID = "global_other_settings_list", type = "id")
    RecyclerView mRecyclerView;

    private List<OtherSettingsAdapter.SettingData> mSettingDatas;
    private OtherSettingsAdapter mOtherSettingsAdapter;

    /**
     * Revert action for the most recent toggle; replaced on each check change and set to null
     * after a rollback requested by the hint page.
     */
    private RollCheckStateListener mRollCheckState;
    /**
     * False only while rollback is changing the switch, so that change does not start another
     * server call or open the hint page.
     */
    private boolean needProcessCheckChange = true;

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_other_settings_view";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        // Only a result with the roll flag set reverts the switch; the hint page's agreement path
        // returns without it, so the switch stays on.
        if (data != null && data.getBoolean(FragmentNotificationAgreeHint.NOTIFICATION_STATE_ROLL, false)) {
            if (mRollCheckState != null) {
                mRollCheckState.rollback();
                mRollCheckState = null;
            }
        }
    }

    private void setViews() {
        RecordProvider.getSdkRecordWriter().recordOpenOtherSettingsView();
        mHeaderView.setTitleText(ResourceIds.getString(mActivity,   "global_lib_center_other_settings"));
        mHeaderView.setLeftVisibility(View.VISIBLE);
        mHeaderView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {
            }
        });
        initRecyclerViewData();
        mOtherSettingsAdapter = new OtherSettingsAdapter(mActivity, mSettingDatas);
        // The switch starts from the stored push state and reads as on when that preference was
        // never written.
        mOtherSettingsAdapter.setSwitchChecked(PreferenceUtil.getBoolean(mActivity, "preference_param_settings_push_state", true));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mOtherSettingsAdapter);
        mOtherSettingsAdapter.setItemClickListener(new OtherSettingsAdapter.ItemClickListener() {
            @Override
            public void onClickItem(View v, int position) {
                onClickSettingItem(position);
            }
        });
        mOtherSettingsAdapter.setCheckedChangeListener(new OtherSettingsAdapter.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onNotificationCheckChanged(buttonView, isChecked);
            }
        });
    }

    private void initRecyclerViewData() {
        mSettingDatas = new ArrayList<>();
        mSettingDatas.add(new OtherSettingsAdapter.SettingData(ResourceIds.getDrawable(mActivity, "global_lib_account_delete"),
                ResourceIds.getString(mActivity, "global_lib_other_setting_delete")));
        // The notification row needs both session role info and push being enabled; otherwise the
        // list holds only the delete row.
        if (SdkSessionManager.getInstance().getRoleInfo() != null && NotificationPlatform.isPushEnabled()) {
            mSettingDatas.add(new OtherSettingsAdapter.SettingData(ResourceIds.getDrawable(mActivity, "global_lib_account_notification"),
                    ResourceIds.getString(mActivity, "global_lib_other_settings_notification"), 1));
        }
    }

    private void onClickSettingItem(int position) {
        OtherSettingsAdapter.SettingData data = mSettingDatas.get(position);
        // Rows are told apart by drawable id, not by position, so a tap on the notification row
        // does nothing here; its switch is handled by the check listener.
        if (data.typeImgId == ResourceIds.getDrawable(mActivity, "global_lib_account_delete")) {
            showDeleteEnsureView();
            RecordProvider.getSdkRecordWriter().recordClickDeleteAccountButtonOnOtherSettingsView();
        }
    }

    private void onNotificationCheckChanged(final CompoundButton buttonView,
                                            final boolean isChecked) {
        // Built on every call, capturing this button and value; rollback sets the opposite, so a
        // user turning the switch on (isChecked true) is set back to off.
        mRollCheckState = new RollCheckStateListener() {
            @Override
            public void rollback() {
                needProcessCheckChange = false;
                buttonView.setChecked(!isChecked);
                needProcessCheckChange = true;
            }
        };
        if (needProcessCheckChange) {
            // Turning the switch off never shows the hint page and goes straight to the server
            // with state 0; turning it on reaches the server only when the auth code is empty.
            if (isChecked && !TextUtils.isEmpty(SdkSessionManager.getInstance().getAuthCode()))
                goToHint();
            else
                updatePushState(isChecked);
        }
    }

    private void showDeleteEnsureView() {
        Bundle data = new Bundle();
        data.putBoolean("fragment_from_delete", true);
        switchFragment(FragmentEnsure.class, data);
    }

    private void goToHint() {
        Bundle data = new Bundle();
        data.putBoolean(FragmentNotificationAgreeHint.NOTIFICATION_SHOW_FROM_OPEN, true);
        switchFragment(FragmentNotificationAgreeHint.class, data);
    }

    private void updatePushState(final boolean state) {
        // The server receives 1 for on and 0 for off.
        NotificationPlatform.updateRolePushState(mActivity, state ? 1 : 0,
                new DefaultPushObserver(mActivity) {
                    @Override
                    protected void onSuccess(Object o) {
                        super.onSuccess(o);
                        onUpdatePushStateSuccess(state);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        netErrorAndRollback();
                    }
                });
    }

    private void onUpdatePushStateSuccess(boolean state) {
        recordPushTerms(state);
        // The preference changes only after the server accepts, so a failed call leaves the stored
        // state as it was.
        PreferenceUtil.put(mActivity, "preference_param_settings_push_state", Boolean.valueOf(state));
        if (state) {
            ToastUtils.showMessage(String.format(ResourceIds.getString(mActivity,   "global_lib_agree_push"), TimeUtil.format(TimeUtil.now(), "yyyy-MM-dd")));
        } else {
            ToastUtils.showMessage(String.format(ResourceIds.getString(mActivity,   "global_lib_disagree_push"), TimeUtil.format(TimeUtil.now(), "yyyy-MM-dd")));
        }
    }

    private void netErrorAndRollback() {
        ToastUtils.showMessage(ResourceIds.getString(mActivity,   "global_lib_warm_prompt_hint"));
        // Reverts the switch to its state before the toggle when a revert action is held; no
        // preference is written on failure.
        if (mRollCheckState != null)
            mRollCheckState.rollback();
    }

    /**
     * Mirrors the hint page's recording: skipped when there is no user info, otherwise agree or
     * disagree is recorded for the uid.
     */
    private void recordPushTerms(boolean isAgree) {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        if (isAgree) {
            RecordProvider.getSdkRecordWriter().recordAgreePushTerms(userInfo.getUid());
        } else {
            RecordProvider.getSdkRecordWriter().recordDisagreePushTerms(userInfo.getUid());
        }
    }

    interface RollCheckStateListener {
        void rollback();

    }


}
