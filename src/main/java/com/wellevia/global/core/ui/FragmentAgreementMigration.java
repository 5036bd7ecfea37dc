/*
 * Shows a migration agreement during login. onInitData reads a LoginBean and an agreement type
 * from the fragment arguments, and onInitView then calls setViews to render the agreement's HTML
 * and wire its links and buttons. Agreeing posts a privacy update and, on success, hands the bean
 * to LoginCallbackPlatform. Cancelling either reloads login from the database or reports the
 * cancel and closes the screen. The type string chooses both the text shown and the callback used
 * after agreeing.
 */
package com.wellevia.global.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserPrivacyResultBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.platform.core.BusinessPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.web.ActivityConfig;

import java.util.HashMap;
import java.util.Map;

public class FragmentAgreementMigration extends BaseLanguageFragment {

    public final static String TAG = "---FragmentMigrationAgreement---";

    /**
     * Argument key for the agreement type. setViews calls equals on the stored value without a
     * null check, so the arguments must carry this key.
     */
    public final static String MIGRATION_AGREEMENT_TYPE = "migration_agreement_type";

    /**
     * Argument key for the parcelable LoginBean. Its privacy map supplies the agreement text, and
     * its uid and token authorise the update request.
     */
    public final static String MIGRATION_AGREEMENT_LOGIN_DATA = "migration_agreement_login_data";

    @ViewMapping(str_ID = "global_migration_agreement_title", type = "id")
    private SdkHeadTitleView mTitle;

    @ViewMapping(str_ID = "global_agreement_content", type = "id")
    private TextView mAgreementContent;

    @ViewMapping(str_ID = "global_agree", type = "id")
    private Button mAgreeBtn;

    @ViewMapping(str_ID = "global_cancel", type = "id")
    private Button mCancel;

    /**
     * Both fields stay null until onInitData finds arguments, and setViews reads them directly.
     */
    private String mMigrationAgreementType;
    private LoginBean mLoginBean;

    private void setViews() {
        // "3": user migration agreement, "4": platform migration agreement
        if (mMigrationAgreementType.equals("3")) {
            mAgreementContent.setText(Html.fromHtml(mLoginBean.getUserPrivacyMap().getUserMigration().getContent()));
        } else if (mMigrationAgreementType.equals("4")) {
            mAgreementContent.setText(Html.fromHtml(mLoginBean.getUserPrivacyMap().getPlatformMigration().getContent()));
        }
        mAgreementContent.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped link from being painted with the selection
        // colour.
        mAgreementContent.setHighlightColor(Color.TRANSPARENT);
        // This movement method replaces the one set just above. On a finger lift over a link, it
        // opens the URL through BusinessPlatform instead of the default link handling.
        mAgreementContent.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Converts view coordinates into text layout coordinates by removing padding
                    // and adding scroll. For example, a touch at x=120 with left padding 16 and
                    // scrollX 0 gives layout x=104.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int offset = layout.getOffsetForHorizontal(line, x);
                    // Asking for spans from offset to offset returns the spans that cover the
                    // touched character. Only the first one found is opened.
                    URLSpan[] link = buffer.getSpans(offset, offset, URLSpan.class);
                    if (link.length != 0) {
                        ActivityConfig.Builder builder = new ActivityConfig.Builder().setLoadWithOverMode(true);
                        BusinessPlatform.openUrlByGame(mActivity, builder, link[0].getURL(), true);
                        // Returning true consumes the lift, so the default handler does not also
                        // act on the same link.
                        return true;
                    }
                }
                // Other touch actions, and lifts that are not over a link, fall back to the
                // standard LinkMovementMethod behaviour.
                return super.onTouchEvent(widget, buffer, event);
            }
        });
        mAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("type", "3");
                // The uid and token come from the login bean passed in, and the result arrives
                // asynchronously on the observer below.
                UserApi.updatePrivacy(mActivity, mLoginBean.getUid(), mLoginBean.getToken(), params,
                        new ResponseObserver<UserPrivacyResultBean>(mActivity) {
                            @Override
                            protected void onError(int errorCode, String errorMsg) {
                                Logger2.log("---UIObserver---   userPrivacyRead fail: code:" + errorCode + "  errorMsg:" + errorMsg);
                                // Only error code -1 shows the warm prompt toast to the user.
                                // Every other error is just logged.
                                if (errorCode == -1) {
                                    ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_warm_prompt_hint"));
                                }
                            }

                            @Override
                            protected String setTag() {
                                return toString();
                            }

                            @Override
                            protected void onSuccess(UserPrivacyResultBean dataBean) {
                                // Copies the server-returned age into the bean before it is passed
                                // on, so the next login step sees the updated value.
                                mLoginBean.setAge(dataBean.getAge());
                                // Type "4" continues through handleMigrationAgreement, and type
                                // "3" finishes through handleLoginResult. Any other type does
                                // nothing after a successful update.
                                if (mMigrationAgreementType.equals("4")) {
                                    LoginCallbackPlatform.handleMigrationAgreement(mActivity, FragmentAgreementMigration.this, mLoginBean, mLoginBean.getLoginType());
                                } else if (mMigrationAgreementType.equals("3")) {
                                    LoginCallbackPlatform.handleLoginResult(mActivity, FragmentAgreementMigration.this, mLoginBean, mLoginBean.getLoginType());
                                }
                            }
                        });
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In UI platform mode, cancelling falls back to a login from the database.
                // Otherwise the registered callback, if any, gets onLoginCancel before this
                // fragment closes itself.
                if (GlobalSDKPlatform.isUiPlatform) {
                    LoginCallbackPlatform.loginFromDb(mActivity, FragmentAgreementMigration.this);
                } else {
                    if (SdkSessionManager.getInstance().getLoginCallback() != null) {
                        SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
                    }
                    finishSelf();
                }
            }
        });
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            mLoginBean = getArguments().getParcelable(MIGRATION_AGREEMENT_LOGIN_DATA);
            mMigrationAgreementType = getArguments().getString(MIGRATION_AGREEMENT_TYPE);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    /**
     * Left empty, so none of this screen's text is refreshed when the language changes.
     */
    @Override
    protected void refreshViewForLanguageChanged(Context newContext) {

    }

    @Override
    protected String getLayoutId() {
        // Resource name of the layout, which must contain every id named in the ViewMapping
        // annotations above.
        return "global_fragment_migration_agreement";
    }


    /**
     * Back presses do nothing here, so the screen is left only through the agree or cancel button.
     */
    @Override
    public void onBackPressed() {

    }
}
