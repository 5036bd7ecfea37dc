/*
 * A full-screen push-terms consent page whose body text is the session's auth code. It runs in two
 * modes, chosen by the NOTIFICATION_SHOW_FROM_OPEN argument. Opened from the settings switch
 * (true), agreeing first updates the role's push state on the server and saves preferences and
 * goes back only on success. Otherwise agreeing saves the preferences at once and notifies the
 * static AgreeStateListener. Disagreeing notifies that listener, stores the push state as false
 * and goes back with NOTIFICATION_STATE_ROLL, which FragmentOtherSettings uses to flip its switch
 * back. The back key is ignored, so one of the two buttons must be used.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.base.utils.TimeUtil;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.observer.DefaultPushObserver;
import com.wellevia.global.core.platform.NotificationPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentNotificationAgreeHint extends BaseLanguageFragment {
    public static final String TAG = "FragmentNotificationAgreeHint";
    /**
     * result flag: roll back the push switch state
     **/
    public static final String NOTIFICATION_STATE_ROLL = "notification_state_roll";
    /**
     * false to init hint. else from open hint
     **/
    public static final String NOTIFICATION_SHOW_FROM_OPEN = "notification_show_from_open";

    @ViewMapping(str_ID = "global_notification_agree_title", type = "id")
    TextView mTitle;
    @ViewMapping(str_ID = "global_notification_agree_hint_text", type = "id")
    TextView mHintContent;
    @ViewMapping(str_ID = "global_notification_agreed", type = "id")
    TextView mSure;
    @ViewMapping(str_ID = "global_notification_disagreed", type = "id")
    TextView mCancel;

    /**
     * Static, so it is shared by every instance and set from outside through
     * setAgreeStateListener; onDestroy sets it to null, so a listener set for one showing does not
     * outlast that page.
     */
    public static AgreeStateListener mAgreeListener;

    private boolean fromOpen;

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to false when the key is absent, so a caller that passes no flag gets the
            // initial (non-settings) mode.
            fromOpen = bundle.getBoolean(NOTIFICATION_SHOW_FROM_OPEN, false);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
        staticResUpdate(mTitle, "global_lib_dialog_important_title");
        staticResUpdate(mSure, "global_lib_agree");
        staticResUpdate(mCancel, "global_lib_disagree");
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_notification_agree_hint";
    }

    @Override
    public void onBackPressed() {
        /* 隐私协议弹窗，不能返回  */
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    private void setViews() {
        // The hint text is the session's auth code string; FragmentOtherSettings opens this page
        // only when that string is non-empty.
        String hint = SdkSessionManager.getInstance().getAuthCode();
        mHintContent.setText(hint);
        // This flag is cleared as soon as the page is built, before the user picks either button.
        PreferenceUtil.put(mActivity, "preference_param_show_push_terms", Boolean.FALSE);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCancel();
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSure();
            }
        });
    }

    /**
     * The listener hears onDisagreed first, then the stored push state is set false and the page
     * goes back, and the disagreement is recorded last.
     */
    private void onClickCancel() {
        if (mAgreeListener != null) {
            mAgreeListener.onDisagreed();
        }
        //  disagreed. roll switch state
        goBackByCancel();
        recordDisagreePushTerms();
    }

    private void onClickSure() {
        // In settings mode nothing is saved until the server accepts push state 1; on failure the
        // page stays and the preferences keep their old values.
        if (fromOpen) {
            NotificationPlatform.updateRolePushState(mActivity, 1, new DefaultPushObserver(mActivity) {
                @Override
                protected void onSuccess(Object o) {
                    super.onSuccess(o);
                    PreferenceUtil.put(mActivity, "preference_param_push_terms", Boolean.TRUE);
                    PreferenceUtil.put(mActivity, "preference_param_settings_push_state", Boolean.TRUE);
                    // The toast text is filled with today's date in yyyy-MM-dd form, e.g. the
                    // agreement date shown to the user.
                    ToastUtils.showMessage(String.format(ResourceIds.getString(mActivity,  "global_lib_agree_push_terms"), TimeUtil.format(TimeUtil.now(), "yyyy-MM-dd")));
                    recordAgreePushTerms();
                    // goBack here carries no roll flag, so the switch in FragmentOtherSettings
                    // stays on.
                    goBack();
                }

                @Override
                protected void onError(int code, String msg) {
                    super.onError(code, msg);
                    // After a failed update only a toast is shown; the user stays on this page and
                    // can press agree again.
                    ToastUtils.showMessage(ResourceIds.getString(mActivity,   "global_lib_warm_prompt_hint"));
                }

            });
        } else {
            recordAgreePushTerms();
            ToastUtils.showMessage(String.format(ResourceIds.getString(mActivity,   "global_lib_agree_push_terms"), TimeUtil.format(TimeUtil.now(), "yyyy-MM-dd")));
            PreferenceUtil.put(mActivity, "preference_param_push_terms", Boolean.TRUE);
            PreferenceUtil.put(mActivity, "preference_param_settings_push_state", Boolean.TRUE);
            // In initial mode finishSelf is called only inside this null check, after both
            // preferences are already written.
            if (mAgreeListener != null) {
                mAgreeListener.onAgreed();
                finishSelf();
            }
        }

    }

    private void goBackByCancel() {
        // Written locally with no server call, because in settings mode the server was never asked
        // to turn push on before this page opened.
        PreferenceUtil.put(mActivity, "preference_param_settings_push_state", Boolean.FALSE);
        Bundle data = new Bundle();
        data.putBoolean(NOTIFICATION_STATE_ROLL, true);
        goBack(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference when this page is destroyed.
        mAgreeListener = null;
    }

    public static void setAgreeStateListener(AgreeStateListener listener) {
        mAgreeListener = listener;
    }

    /**
     * No user info means no uid to record, so the event is silently skipped.
     */
    private void recordAgreePushTerms() {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        RecordProvider.getSdkRecordWriter().recordAgreePushTerms(userInfo.getUid());
    }

    private void recordDisagreePushTerms() {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        RecordProvider.getSdkRecordWriter().recordDisagreePushTerms(userInfo.getUid());
    }

    public interface AgreeStateListener {
        void onAgreed();

        void onDisagreed();
    }


}
