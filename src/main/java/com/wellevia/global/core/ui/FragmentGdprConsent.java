/*
 * Shows a consent screen that the user can leave only by rejecting or agreeing. Opening it marks
 * the dialog manager's GDPR pop-up as showing. Either button then stores that the pop-up is done,
 * stores the chosen data flag in shared preferences, clears the showing mark, reports the choice
 * to the session's GdprCallback, and finishes the activity.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.SharedPreferencesUtil;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentGdprConsent extends BaseLanguageFragment {

    private static final String TAG = "---FragmentGdprConsent---";
    @ViewMapping(str_ID = "global_gdpr_consent_title", type = "id")
    TextView mTitle;
    @ViewMapping(str_ID = "global_gdpr_consent_txt", type = "id")
    TextView mViewHint;
    @ViewMapping(str_ID = "global_gdpr_consent_disagree", type = "id")
    TextView mEuReject;
    @ViewMapping(str_ID = "global_gdpr_consent_agree", type = "id")
    TextView mEuAgrees;

    /**
     * Receives true when the user agreed and false when they rejected.
     */
    public interface GdprCallback {
        void onFinish(boolean isSuccess);
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_gdpr_consent";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // Set before any choice, so the dialog manager treats the pop-up as active until a button
        // clears it.
        SdkSessionManager.getInstance().getDialogManager().setGdprPopUping(true);
        initOnClickAction();
        staticResUpdate(mTitle, "global_lib_dialog_important_title");
        staticResUpdate(mViewHint, "global_lib_eu_dma_title");
        staticResUpdate(mEuReject, "global_lib_eu_dma_reject");
        staticResUpdate(mEuAgrees, "global_lib_eu_dma_agree");
    }

    /**
     * Left empty, so the back key cannot close the screen without a choice.
     */
    @Override
    public void onBackPressed() {

    }

    private void initOnClickAction() {
        mEuReject.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Reject writes the pop-up flag and the data-enable flag as false. The agree
                // handler differs only in writing true for data enable and reporting true.
                SharedPreferencesUtil.put(mActivity, "preference_param_gdpr_user_popup", false);
                SharedPreferencesUtil.put(mActivity,"preference_param_gdpr_user_data_enable", false);
                SdkSessionManager.getInstance().getDialogManager().setGdprPopUping(false);
                if (SdkSessionManager.getInstance().getGdprCallback() != null) {
                    SdkSessionManager.getInstance().getGdprCallback().onFinish(false);
                }
                finishActivity();
            }
        });

        mEuAgrees.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SharedPreferencesUtil.put(mActivity, "preference_param_gdpr_user_popup", false);
                SharedPreferencesUtil.put(mActivity,"preference_param_gdpr_user_data_enable", true);
                SdkSessionManager.getInstance().getDialogManager().setGdprPopUping(false);
                if (SdkSessionManager.getInstance().getGdprCallback() != null) {
                    SdkSessionManager.getInstance().getGdprCallback().onFinish(true);
                }
                finishActivity();
            }
        });
    }
}
