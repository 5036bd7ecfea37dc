/*
 * Shows a prompt asking the user to bind their account, with a decline button, a go-bind button
 * and a "don't remind again" checkbox. onInitData reads a login bean and a hint type from the
 * arguments. onInitView then sets the localized texts and wires the three controls; for type 2 it
 * also hides the checkbox row and relabels the decline button as logout. Declining saves the login
 * data for type 1, or switches account for type 2, and then finishes the activity. Going on opens
 * FragmentAccountBind with the same login bean.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.platform.core.UIPlatform;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
 * 绑定账号引导页
 */

public class FragmentBindHint extends BaseLanguageFragment {
    private static final String TAG = "---FragmentBindHint---";
    @ViewMapping(str_ID = "global_bind_title", type = "id")
    TextView mTitle;
    @ViewMapping(str_ID = "global_bind_hint_txt", type = "id")
    TextView mViewHint;
    @ViewMapping(str_ID = "dnt_remind_again", type = "id")
    TextView mDntRemindViewHint;
    @ViewMapping(str_ID = "global_bind_hint_check", type = "id")
    CheckBox mGlobalBindHintCheck;
    @ViewMapping(str_ID = "global_bind_hint_not", type = "id")
    TextView mGlobalBindHintNot;
    @ViewMapping(str_ID = "global_bind_hint_go", type = "id")
    TextView mGlobalBindHintGo;

    /**
     * Argument key for the hint type. Type 1 is the default when arguments exist and saves login
     * data on decline. Type 2 shows the logout variant. Any other value only finishes the activity
     * on decline.
     */
    public static final String BIND_HINT_TYPE = "bind_hint_type";
    public static final String BIND_HINT_LOGINBEAN = "bind_hint_loginbean";
    /**
     * Stays 0 when no arguments are passed. In that case the full checkbox layout stays visible
     * and declining only finishes the activity.
     */
    private int bindHintType;

    private LoginBean mLoginBean;
    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_bind_hint_view";
    }

    private void initOnClickAction() {

        mGlobalBindHintNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 stores the passed login through LoginCallbackPlatform before closing;
                // with a null bean nothing is saved.
                if (bindHintType == 1) {
                    if (mLoginBean != null) {
                        LoginCallbackPlatform.saveLoginData(mActivity, mLoginBean);
                    }
                } else if (bindHintType == 2) {
                    // Type 2 relies on the relabelled logout button, so declining here switches
                    // account instead of saving a login.
                    UIPlatform.switchAccount(mActivity);
                }

                finishActivity();
            }
        });

        mGlobalBindHintGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the login bean, which may be null, together with from_open_login set to
                // true, so the bind page gets the same data this page received.
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_open_login", true);
                bundle.putParcelable(BIND_HINT_LOGINBEAN, mLoginBean);
                switchFragment(FragmentAccountBind.class, bundle);
            }
        });

        mGlobalBindHintCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored value is the inverse of the check state: ticking the box writes false
                // for preference_param_show_bind_hint, and unticking writes true.
                PreferenceUtil.put(mActivity, "preference_param_show_bind_hint", !isChecked);
            }
        });
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            mLoginBean = getArguments().getParcelable(BIND_HINT_LOGINBEAN);
            // Example: arguments that carry only the login bean give type 1 through the default.
            bindHintType = getArguments().getInt(BIND_HINT_TYPE, 1);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        initOnClickAction();
        staticResUpdate(mTitle, "global_lib_dialog_important_title");
        staticResUpdate(mViewHint, "global_lib_bind_hint_title");
        staticResUpdate(mDntRemindViewHint, "global_lib_bind_hint_check_text");
        staticResUpdate(mGlobalBindHintNot, "global_lib_bind_hint_not");
        staticResUpdate(mGlobalBindHintGo, "global_lib_bind_hint_go");

        // Expects bindHintType to be set by onInitData already. Type 2 hides the label and
        // checkbox and replaces the decline text set just above with the logout string.
        if (bindHintType == 2) {
            mDntRemindViewHint.setVisibility(View.GONE);
            mGlobalBindHintCheck.setVisibility(View.GONE);

            mGlobalBindHintNot.setText(ResourceIds.getString(mActivity, "global_lib_logout"));
        }
    }

    /**
     * 不允许按返回键关闭
     */
    @Override
    public void onBackPressed() {

    }
}
