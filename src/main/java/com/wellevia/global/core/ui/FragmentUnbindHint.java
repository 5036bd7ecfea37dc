/*
 * Asks the user to confirm unbinding a third-party account, with the text chosen by whether it is
 * the account's only binding. setUpView reads both arguments and wires the buttons. Cancel goes
 * through onBackPressed, which records an unbind-fail event for types 24 and 25 when a user is
 * logged in and then goes back. Confirm hands a confirm_unbind flag back through the previous
 * page's bundle.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.ui.base.BaseConfirmFragment;
import com.wellevia.global.core.utils.ConvertUtil;

/**
 * 账号三方解绑提示界面
 */
public class FragmentUnbindHint extends BaseConfirmFragment {

    private static final String TAG = "---FragmentUnbindHint---";
    public static final String UNIQUE_THIRD_UNBIND = "unique_third_unbind";
    public static final String THIRD_UNBIND_TYPE = "third_unbind_type";

    /**
     * Read in setUpView and used by onBackPressed; it stays 0 without arguments, and then no event
     * is recorded.
     */
    private int unBindType;//解绑类型



    @Override
    protected void onInitData() {

    }

    @Override
    protected void refreshViewForLanguageChanged(Context newBase) {

    }

    @Override
    public void onBackPressed() {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo != null){
            //解绑数据统计
            if (unBindType == 24 || unBindType == 25){
                RecordProvider.getSdkRecordWriter().recordErrorEventWithType("unbindFail", userInfo.getUid(), "third_auth_cancel", ConvertUtil.toLoginTypeName(unBindType));
            }
        }
        goBack();
    }

    @Override
    protected void setUpView() {
        // Defaults to false, so the general hint text is shown when no arguments are given.
        boolean unbindCurrent = false;
        if (getArguments() != null) {
            unbindCurrent = getArguments().getBoolean(UNIQUE_THIRD_UNBIND);
            unBindType = getArguments().getInt(THIRD_UNBIND_TYPE);
        }
        Logger2.debug(TAG + "setUpView isUnique unbind=" + unbindCurrent);

        String contentResId = unbindCurrent ? "global_lib_unbind_unique_hint_content" : "global_lib_unbind_hint_content";
        String content = ResourceIds.getString(getActivity(), contentResId);
        String confirmText = ResourceIds.getString(getActivity(), "global_lib_unbind_ensure");
        String title = ResourceIds.getString(getActivity(), "global_lib_unbind_title");
        setConfirm(title, content, confirmText);

        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes cancel through onBackPressed, so the cancel button and the back key
                // record and navigate identically.
                onBackPressed();
            }
        });
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUnbind();
            }
        });
    }

    private void goUnbind() {
        // Returns to the previous page with confirm_unbind set to true in its bundle; the cancel
        // path calls goBack without a bundle, so that flag is never set.
        Bundle bundle = getPreviousBundle();
        bundle.putBoolean("confirm_unbind", true);
        goBack(bundle);
    }

}
