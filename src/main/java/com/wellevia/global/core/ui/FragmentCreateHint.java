/*
 * Asks the user to confirm creating a new guest account and then runs that creation. onInitView
 * calls setViews, which fills the texts, wires cancel and confirm, and records that the page was
 * shown. Confirming calls goNewGuest, which sends the current session token and uid to
 * RecaptchaManager.verifyNewGuest. On success it passes the returned login to
 * LoginCallbackPlatform.logoutAndResetGuest and closes this page. Showing, cancelling and each
 * request outcome are recorded through recordEvent, which reads the current user from
 * SdkSessionManager on every call.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ConvertUtil;

/**
 * 创建新游客的提醒
 */
public class FragmentCreateHint extends BaseLanguageFragment {

    private static final String TAG = "---FragmentCreateHint---";
    @ViewMapping(str_ID = "global_create_hint_ensure", type = "id")
    private TextView mEnsureView;
    @ViewMapping(str_ID = "global_create_hint_title", type = "id")
    private TextView mEnsureTitle;
    @ViewMapping(str_ID = "global_create_hint_cancel", type = "id")
    private TextView mCancelView;
    @ViewMapping(str_ID = "global_create_hint_content", type = "id")
    private TextView mHintContentView;

    /**
     * 进入创建游客流程
     * 创建游客
     */
    private void goNewGuest() {
        // With no session user or an empty token, nothing is sent and nothing is recorded, so the
        // confirm tap has no visible effect.
        if (SdkSessionManager.getInstance().getUserInfo() == null || TextUtils.isEmpty(SdkSessionManager.getInstance().getUserInfo().getToken()))
            return;
        // Token and uid are read again from the session at click time. The true flag is passed
        // through unchanged, and the observer is tagged with this fragment.
        RecaptchaManager.verifyNewGuest(mActivity, SdkSessionManager.getInstance().getUserInfo().getToken(), SdkSessionManager.getInstance().getUserInfo().getUid(), true, new ResponseObserver<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentCreateHint.this.toString();
            }

            @Override
            protected void onSuccess(LoginBean bean) {
                // Type 1 records the create-button result. Here it is "success", written before
                // the session is reset with the new guest login.
                recordEvent(1, "success");
                Logger2.info("---UIObserver---   newGuest success : " + bean.toString());
                // The new LoginBean replaces the current login; finishSelf then removes this
                // prompt.
                LoginCallbackPlatform.logoutAndResetGuest(mActivity, bean);
                finishSelf();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                // Failures are recorded the same way, with "failed" as the result.
                recordEvent(1, "failed");
                // Only code -1 shows the network error toast. Other codes leave the page open with
                // no message from this handler.
                if (code == -1) {
                    ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_net_error_hint"));
                }
            }
        });
    }
    
    /**
     * Looks up the localized strings for the body text and both buttons through the given context.
     */
    private void initResourcesView(Context context) {
        mHintContentView.setText(ResourceIds.getString(context, "global_lib_create_hint_content"));
        mCancelView.setText(ResourceIds.getString(context, "global_lib_create_cancel"));
        mEnsureView.setText(ResourceIds.getString(context, "global_lib_create_ensure"));
    }


    /**
     * The type picks the record: 0 means the page was shown, 1 is the create result with its
     * result string, and 2 is a cancel click. Any other value only logs an error. Nothing is
     * recorded when the session has no user.
     */
    private void recordEvent(int type, String result) {
        if (SdkSessionManager.getInstance().getUserInfo() == null) return;
        // getType() must hold a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise. ConvertUtil maps that number to the visitor type name
        // sent with each record.
        String vistorType = ConvertUtil.getTypeName(Integer.parseInt(SdkSessionManager.getInstance().getUserInfo().getType()));
        switch (type) {
            case 0:
                RecordProvider.getSdkRecordWriter().recordShowNewGuestView(vistorType, SdkSessionManager.getInstance().getUserInfo().getUid());
                break;
            case 1:
                RecordProvider.getSdkRecordWriter().recordClickCreateButton(vistorType, SdkSessionManager.getInstance().getUserInfo().getUid(), result);
                break;
            case 2:
                RecordProvider.getSdkRecordWriter().recordClickCancelButton(vistorType, SdkSessionManager.getInstance().getUserInfo().getUid());
                break;
            default:
                Logger2.error(TAG + "recordEvent type is error");
                break;
        }
    }

    private void setViews() {
        initResourcesView(mActivity);
        staticResUpdate(mEnsureTitle, "global_lib_create_account_title");
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel event is recorded before leaving through onBackPressed, so it is
                // written even though the page closes.
                recordEvent(2, null);
                onBackPressed();
            }
        });

        mEnsureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNewGuest();
            }
        });

        // Written on each call to setViews, that is, once per view initialization.
        recordEvent(0, null);
    }


    @Override
    protected void onInitData() {

    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_create_hint_view";
    }
}
