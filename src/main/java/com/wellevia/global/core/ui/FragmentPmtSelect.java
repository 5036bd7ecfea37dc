/*
 * Lets the user choose between the local gateway payment and the web payment before a pending
 * purchase continues. onInitView calls setViews, which closes the screen if there is no session
 * user, and otherwise sets up the header and then the payment options. The two checkboxes act as a
 * radio pair, and only the local box's state feeds isLocalP. On confirm the screen reads the
 * static PayAssistPlatform.payParam, starts the chosen flow and closes itself.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.platform.PayAssistPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentPmtSelect extends BaseLanguageFragment {

    private static final String TAG = "---FragmentPmtSelect---";

    @ViewMapping(str_ID = "global_lib_pmt_header", type = "id")
    SdkHeadTitleView mSdkHeadTitleView;
    @ViewMapping(str_ID = "global_local_p_check", type = "id")
    CheckBox mLocalPayChk;
    @ViewMapping(str_ID = "global_web_p_check", type = "id")
    CheckBox mWebPayChk;
    @ViewMapping(str_ID = "global_lib_p_confirm", type = "id")
    Button mPayConfirm;
    @ViewMapping(str_ID = "global_lib_local_p_im", type = "id")
    ImageView mLocalPayImv;
    @ViewMapping(str_ID = "global_lib_local_p_txt", type = "id")
    TextView mLocalPaytxt;

    /**
     * Starts true, so confirming without touching either box takes the local payment path.
     */
    private boolean isLocalP = true;

    @Override
    protected String getLayoutId() {
        return "global_fragment_pmt_confirm";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData() {
    }

    /**
     * 设置本地支付的ui相关信息
     */
    private void initLocalPUI() {
        // 初始化本地支付的相关ui
        Constant.PayInfo info =
            Constant.PayInfo.getPayInfoValue(Constant.getGatewayPayType(mActivity));
        mLocalPayImv
            .setImageResource(
                ResourceIds.getDrawable(mActivity, info.getIcon()));
        mLocalPaytxt
            .setText(ResourceIds.getString(mActivity, info.getText()));
        // Each click forces the clicked box on and the other off, so tapping a checked box does
        // not clear it and exactly one stays selected.
        mLocalPayChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLocalPayChk.setChecked(true);
                mWebPayChk.setChecked(false);
            }
        });
        mWebPayChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWebPayChk.setChecked(true);
                mLocalPayChk.setChecked(false);
            }
        });
        // Only the local box updates the flag; a click on the web box unchecks the local box, and
        // that sets isLocalP to false.
        mLocalPayChk.setOnCheckedChangeListener((compoundButton, checked) -> isLocalP = checked);
        mPayConfirm.setOnClickListener(view -> {
            Logger2.logDebug(TAG + "isLocalP=" + isLocalP + " PayAssistPlatform.payBeanParam=" + PayAssistPlatform.payParam);
            // With no pending payment parameters, confirm does nothing and the screen stays open.
            if (PayAssistPlatform.payParam == null) {
                return;
            }
            if (isLocalP) {
                PayAssistPlatform.startPay(PayAssistPlatform.payParam.context,
                    PayAssistPlatform.payParam.productId,
                    PayAssistPlatform.payParam.gameOrderId,
                    PayAssistPlatform.payParam.gameRoleId, PayAssistPlatform.payParam.gameServerId,
                    PayAssistPlatform.payParam.gameExtraInfo, PayAssistPlatform.payParam.extraInfo,
                    PayAssistPlatform.payParam.callback,
                    PayAssistPlatform.payParam.useObserverVariant);
            } else {
                // Web payment opens the pay URL with the cached nickname instead of using
                // payParam's fields.
                PayAssistPlatform
                    .openPayUrl(SdkSessionManager.getInstance().getCachedNickname());
            }
            // Reached after either path starts, so the selection screen closes once a payment flow
            // begins.
            finishSelf();
        });

    }

    private void setViews() {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        // A missing session user means there is nothing valid to pay for, so the screen closes
        // before any views are wired.
        if (userInfo == null) {
            Logger2.logDebug(TAG + "empty userinfo invalid status, back");
            finishSelf();
            return;
        }
        mSdkHeadTitleView
            .setTitleText(ResourceIds.getString(mActivity, "global_lib_pay_title"));
        // Makes the right header action visible; its close callback finishes the screen.
        mSdkHeadTitleView.setRightVisibility(View.VISIBLE);
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {

            }

            @Override
            public void clickNavClose() {
                finishSelf();
            }
        });

        initLocalPUI();
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        setViews();
    }
}
