/*
 * Shows the terms and privacy consent screen built from the session's PrivacyStateBean and
 * releases the caller once the user agrees. onInitView hands control to setViews, which either
 * finishes at once when the state is missing or holds fewer than two terms, or fills one checkbox
 * row per term (two to four) through legal1 to legal4. Each checkbox listener stores its state in
 * a matching flag and calls updateButtonState, which enables the enter button only when every row
 * that is not GONE is checked. Both buttons end in onClickLoginGame, which persists the
 * acceptance, notifies the LegalTermsCallback held by SdkSessionManager and finishes the host
 * activity.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.skin.RepeatSkinMapping;
import com.wellevia.global.base.skin.SkinMapping;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.platform.core.BusinessPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.view.StyleTextView;
import com.wellevia.global.core.web.ActivityConfig;

/**
 * 条款隐私模块
 */
public class FragmentLegalTerms extends BaseLanguageFragment {

    public static final String TAG = "---FragmentLegalTerms---";
    @ViewMapping(str_ID = "global_legal_terms_title", type = "id")
    @RepeatSkinMapping(
            @SkinMapping(attr_refType = "color",
                    view_id = "global_head_title",
                    attr_type = "textColor",
                    attr_refValue = "global_lib_legal_title_color")
    )
    private SdkHeadTitleView mTitle;
    @ViewMapping(str_ID = "global_legal_explain", type = "id")
    private TextView mLegalExplain;
    @ViewMapping(str_ID = "global_legal_text1", type = "id")
    private StyleTextView mLegalText1;
    @ViewMapping(str_ID = "global_legal_text2", type = "id")
    private StyleTextView mLegalText2;
    @ViewMapping(str_ID = "global_legal_text3", type = "id")
    private StyleTextView mLegalText3;
    @ViewMapping(str_ID = "global_legal_text4", type = "id")
    private StyleTextView mLegalText4;
    @ViewMapping(str_ID = "global_legal_check1", type = "id")
    @RepeatSkinMapping(
            @SkinMapping(attr_refType = "drawable",
                    view_id = "global_legal_check1",
                    attr_type = "checkbox",
                    attr_refValue = "global_lib_legal_checkbox_selector")
    )
    private CheckBox mLegalCheck1;
    @ViewMapping(str_ID = "global_legal_check2", type = "id")
    @RepeatSkinMapping(
            @SkinMapping(attr_refType = "drawable",
                    view_id = "global_legal_check2",
                    attr_type = "checkbox",
                    attr_refValue = "global_lib_legal_checkbox_selector")
    )
    private CheckBox mLegalCheck2;
    @ViewMapping(str_ID = "global_legal_check3", type = "id")
    @RepeatSkinMapping(
            @SkinMapping(attr_refType = "drawable",
                    view_id = "global_legal_check3",
                    attr_type = "checkbox",
                    attr_refValue = "global_lib_legal_checkbox_selector")
    )
    private CheckBox mLegalCheck3;

    @ViewMapping(str_ID = "global_legal_check4", type = "id")
    @RepeatSkinMapping(
            @SkinMapping(attr_refType = "drawable",
                    view_id = "global_legal_check4",
                    attr_type = "checkbox",
                    attr_refValue = "global_lib_legal_checkbox_selector")
    )
    private CheckBox mLegalCheck4;
    @ViewMapping(str_ID = "global_agree_all_terms", type = "id")
    @RepeatSkinMapping({
            @SkinMapping(attr_refType = "drawable",
                    view_id = "global_agree_all_terms",
                    attr_type = "background",
                    attr_refValue = "global_lib_legal_agreeall_img"),
            @SkinMapping(attr_refType = "color",
                    view_id = "global_agree_all_terms",
                    attr_type = "textColor",
                    attr_refValue = "global_lib_legal_agreeall_color")
    })
    private Button mAgreeAllBtn;
    /**
     * Its skin background is the not-enter-game image, the same one showCannotClickView applies,
     * so the skinned look matches the disabled state set in setViews.
     */
    @ViewMapping(str_ID = "global_go_login_game", type = "id")
    @RepeatSkinMapping({
            @SkinMapping(attr_refType = "drawable",
                    view_id = "global_go_login_game",
                    attr_type = "background",
                    attr_refValue = "global_lib_legal_notentergame_img"),
            @SkinMapping(attr_refType = "color",
                    view_id = "global_go_login_game",
                    attr_type = "textColor",
                    attr_refValue = "global_lib_legal_entergame_color")
    })
    private Button mGoLoginBtn;
    @RepeatSkinMapping(
            @SkinMapping(attr_refType = "drawable",
                    view_id = "global_legal_terms_layout",
                    attr_type = "background",
                    attr_refValue = "global_lib_legal_bg_img")
    )
    View mLegalLayout;
    /**
     * One flag per checkbox row, written by that row's listener or forced by updateButtonState;
     * the enter button is enabled only when all four are true.
     */
    private boolean mLegal1Checked;
    private boolean mLegal2Checked;
    private boolean mLegal3Checked;
    /**
     * Starts true, but legal4 resets it to false when a fourth term exists, and updateButtonState
     * forces it true while row four is GONE, so in those cases the initial value is overridden.
     */
    private boolean mLegal4Checked = true;

    public FragmentLegalTerms() {
    }

    /**
     * Wires the first row: the checkbox listener feeds updateButtonState, and the term text is set
     * both as the full text and as its single clickable part. The underline appears only when the
     * term has a URL; a tap then opens it through BusinessPlatform.openUrlByGame with
     * setLoadWithOverMode(true), otherwise the tap is only logged. Unlike legal3 and legal4, it
     * does not change visibility.
     */
    private void legal1(final PrivacyStateBean.PrivacyContent legalContent) {

        mLegalCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mLegal1Checked = isChecked;
                updateButtonState();
            }
        });
        final String subOne = legalContent.getContent();
        final String legalUrl = legalContent.getUrl();

        mLegalText1.setAllText(subOne)
                .setSubOneText(subOne)
                .setHasUnderLine(!TextUtils.isEmpty(legalUrl))
                .setClickTextColor(DrawableUtil.getColor(mActivity, "global_lib_legal_text_color",
                        "global_lib_primary_orange_tx"))
                .setSubOneListener(new StyleTextView.OnClickItemListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(legalUrl)) {
                            ActivityConfig.Builder builder = new ActivityConfig.Builder()
                                    .setLoadWithOverMode(true);
                            BusinessPlatform.openUrlByGame(mActivity, builder, legalUrl, true);
                        } else {
                            Logger2.debug(TAG + "legal1 url is empty");
                        }
                    }
                }).complete();
    }

    /**
     * Same wiring as legal1 for the second term, with the state kept in mLegal2Checked.
     */
    private void legal2(final PrivacyStateBean.PrivacyContent legalContent) {

        mLegalCheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mLegal2Checked = isChecked;
                updateButtonState();
            }
        });
        final String subOne = legalContent.getContent();
        final String legalUrl = legalContent.getUrl();

        mLegalText2.setAllText(subOne)
                .setSubOneText(subOne)
                .setClickTextColor(DrawableUtil.getColor(mActivity, "global_lib_legal_text_color",
                        "global_lib_primary_orange_tx"))
                .setHasUnderLine(!TextUtils.isEmpty(legalUrl))
                .setSubOneListener(new StyleTextView.OnClickItemListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(legalUrl)) {
                            ActivityConfig.Builder builder = new ActivityConfig.Builder()
                                    .setLoadWithOverMode(true);
                            BusinessPlatform.openUrlByGame(mActivity, builder, legalUrl, true);
                        } else {
                            Logger2.debug(TAG + "legal2 url is empty");
                        }
                    }
                }).complete();
    }

    /**
     * Makes the third row visible and resets its flag before wiring it like legal1; once the row
     * is visible, updateButtonState no longer treats it as accepted by default.
     */
    private void legal3(final PrivacyStateBean.PrivacyContent legalContent) {

        mLegalCheck3.setVisibility(View.VISIBLE);
        mLegalText3.setVisibility(View.VISIBLE);
        mLegal3Checked = false;
        mLegalCheck3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mLegal3Checked = isChecked;
                updateButtonState();
            }
        });

        final String subOne = legalContent.getContent();
        final String legalUrl = legalContent.getUrl();

        mLegalText3.setAllText(subOne)
                .setSubOneText(subOne)
                .setClickTextColor(DrawableUtil.getColor(mActivity, "global_lib_legal_text_color",
                        "global_lib_primary_orange_tx"))
                .setHasUnderLine(!TextUtils.isEmpty(legalUrl))
                .setSubOneListener(new StyleTextView.OnClickItemListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(legalUrl)) {
                            ActivityConfig.Builder builder = new ActivityConfig.Builder()
                                    .setLoadWithOverMode(true);
                            BusinessPlatform.openUrlByGame(mActivity, builder, legalUrl, true);
                        } else {
                            Logger2.debug(TAG + "legal3 url is empty");
                        }

                    }
                }).complete();
    }

    /**
     * Same as legal3 for the fourth row; resetting mLegal4Checked to false is what makes box four
     * required, since the field starts true.
     */
    private void legal4(final PrivacyStateBean.PrivacyContent legalContent) {
        mLegalCheck4.setVisibility(View.VISIBLE);
        mLegalText4.setVisibility(View.VISIBLE);
        mLegal4Checked = false;
        mLegalCheck4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mLegal4Checked = isChecked;
                updateButtonState();
            }
        });

        final String subOne = legalContent.getContent();
        final String legalUrl = legalContent.getUrl();

        mLegalText4.setAllText(subOne)
                .setSubOneText(subOne)
                .setClickTextColor(DrawableUtil.getColor(mActivity, "global_lib_legal_text_color",
                        "global_lib_primary_orange_tx"))
                .setHasUnderLine(!TextUtils.isEmpty(legalUrl))
                .setSubOneListener(new StyleTextView.OnClickItemListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(legalUrl)) {
                            ActivityConfig.Builder builder = new ActivityConfig.Builder()
                                    .setLoadWithOverMode(true);
                            BusinessPlatform.openUrlByGame(mActivity, builder, legalUrl, true);
                        } else {
                            Logger2.debug(TAG + "legal4 url is empty");
                        }

                    }
                }).complete();
    }

    /**
     * Marks verification as required in the session, stores the privacy acceptance in preferences,
     * calls onAgreed if a callback is registered, then finishes the host activity.
     */
    private void onClickLoginGame() {
        SdkSessionManager.getInstance().setVerifyRequired(true);
        PreferenceUtil.put(mActivity, "preference_permission_accept_privacy", Boolean.TRUE);

        if (SdkSessionManager.getInstance().getLegalTermsCallback() != null) {
            SdkSessionManager.getInstance().getLegalTermsCallback().onAgreed();
        }

        mActivity.finish();
    }

    private void setViews() {
        //协议/隐私弹窗曝光
        RecordProvider.getSdkRecordWriter().recordShowTermsTips();
        PrivacyStateBean privacyState = SdkSessionManager.getInstance().getPrivacyState();
        // A missing state, a missing list or fewer than two terms counts as nothing to agree to:
        // the callback gets onAgreed and the activity closes without showing rows. Unlike
        // onClickLoginGame, this path neither stores the preference nor sets verifyRequired.
        if (privacyState == null || privacyState.getPrivacyContractV3() == null || privacyState.getPrivacyContractV3().size() < 2) {
            if (SdkSessionManager.getInstance().getLegalTermsCallback() != null) {
                SdkSessionManager.getInstance().getLegalTermsCallback().onAgreed();
            }


            mActivity.finish();
            return;
        }

        mTitle.setTitleText(ResourceIds.getString(mActivity, "global_lib_center_legal_item"));
        // load legal list
        if (!TextUtils.isEmpty(privacyState.getPrivacyContractExplain())) {
            mLegalExplain.setVisibility(View.VISIBLE);
            // The explanation is HTML, so its anchor tags become URLSpans that the movement method
            // below can find.
            mLegalExplain.setText(Html.fromHtml(privacyState.getPrivacyContractExplain()));
            // A transparent highlight hides the tint LinkMovementMethod paints over a tapped link.
            mLegalExplain.setHighlightColor(Color.TRANSPARENT);
            // Takes over link clicks on release: the touch point is mapped to a text offset, and a
            // URLSpan there opens through BusinessPlatform instead of through the span's own click
            // handler.
            mLegalExplain.setMovementMethod(new LinkMovementMethod() {
                @Override
                public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        // Converts the view-relative touch point into layout coordinates by
                        // removing padding and adding scroll. For example, a tap at x=50 with 10
                        // px left padding and no scroll lands at layout x=40.
                        x -= widget.getTotalPaddingLeft();
                        y -= widget.getTotalPaddingTop();
                        x += widget.getScrollX();
                        y += widget.getScrollY();
                        Layout layout = widget.getLayout();
                        // Finds the line under y, then the character offset nearest to x on that
                        // line.
                        int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);

                        // A zero-length range at off returns the spans covering that character;
                        // when spans overlap, only the first is opened.
                        URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
                        if (link.length != 0) {
                            ActivityConfig.Builder builder = new ActivityConfig.Builder()
                                    .setLoadWithOverMode(true);
                            BusinessPlatform.openUrlByGame(mActivity, builder, link[0].getURL(), true);
                            // Returning true consumes the release, so super never runs and the
                            // span's default click does not fire as well.
                            return true;
                        }
                    }
                    // Other actions, and releases that miss a link, fall through to keep the
                    // default press and scroll handling.
                    return super.onTouchEvent(widget, buffer, event);
                }
            });
        }
        // Entries 0 and 1 always fill the first two rows; the size check above guarantees that
        // both exist.
        legal1(privacyState.getPrivacyContractV3().get(0));
        legal2(privacyState.getPrivacyContractV3().get(1));
        // Size 3 adds row three and size 4 adds rows three and four; any other size, including 2
        // or more than 4, adds no extra rows.
        switch (privacyState.getPrivacyContractV3().size()) {
            case 3: {
                legal3(privacyState.getPrivacyContractV3().get(2));
                break;
            }
            case 4: {
                legal3(privacyState.getPrivacyContractV3().get(2));
                legal4(privacyState.getPrivacyContractV3().get(3));
                break;
            }
        }

        //点击进入游戏
        mGoLoginBtn.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                // finish() inside onClickLoginGame does not stop this method, so the record call
                // after it still runs.
                onClickLoginGame();
                //【进入游戏】按钮点击
                RecordProvider.getSdkRecordWriter().recordClickEnterGameButton();
            }
        });
        // setOnClickListener makes a view clickable, so this line must follow it for the button to
        // start disabled until updateButtonState enables it.
        mGoLoginBtn.setClickable(false);

        //点击全部同意
        mAgreeAllBtn.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                // Each setChecked whose state changes fires that box's listener, updating the
                // flags and the button before the screen closes; boxes three and four are checked
                // even when their rows are hidden.
                mLegalCheck1.setChecked(true);
                mLegalCheck2.setChecked(true);
                mLegalCheck3.setChecked(true);
                mLegalCheck4.setChecked(true);
                onClickLoginGame();
                //【全部同意并进入游戏】按钮点击
                RecordProvider.getSdkRecordWriter().recordClickAgreeAllButton();
            }
        });
    }

    /**
     * Enabled look: the button becomes clickable and gets the enter-game background, looked up by
     * name through DrawableUtil.
     */
    private void showCanClickView() {
        mGoLoginBtn.setClickable(true);
        mGoLoginBtn.setBackground(DrawableUtil.getDrawable(mActivity, "global_lib_legal_entergame_img",
                "global_lib_btn_normal_selector"));
    }

    /**
     * Mirror of showCanClickView with the not-enter-game background, which is also this button's
     * skin default.
     */
    private void showCannotClickView() {
        mGoLoginBtn.setClickable(false);
        mGoLoginBtn.setBackground(DrawableUtil.getDrawable(mActivity, "global_lib_legal_notentergame_img",
                "global_lib_btn_disable_selector"));
    }

    /**
     * A row that is GONE counts as accepted, so only the shown rows gate the button. For example,
     * with three terms and row four GONE, mLegal4Checked becomes true; checking boxes one to three
     * enables the button, and unchecking any of them disables it again.
     */
    private void updateButtonState() {
        if (mLegalCheck3.getVisibility() == View.GONE) {
            mLegal3Checked = true;
        }
        if (mLegalCheck4.getVisibility() == View.GONE) {
            mLegal4Checked = true;
        }
        if (mLegal1Checked && mLegal2Checked && mLegal3Checked && mLegal4Checked) {
            showCanClickView();
        } else {
            showCannotClickView();
        }
    }

    /**
     * A back press handled here does nothing; the screen closes through onClickLoginGame or
     * through the early exit in setViews.
     */
    @Override
    public void onBackPressed() {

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
        // static resource
        staticResUpdate(mAgreeAllBtn, "global_lib_agree_all_terms");
        staticResUpdate(mGoLoginBtn, "global_lib_go_login_game");

        // setViews runs last, after the button resources are applied, and may close the activity
        // at once when the terms list is short.
        setViews();
    }

    @Override
    protected String getLayoutId() {
        // The layout is looked up by name, like the other resources in this class.
        return "global_fragment_legal_terms";
    }

    /**
     * 隐私协议回调监听
     */
    public interface LegalTermsCallback {
        /**
         * Called when the user agrees, and also when setViews finds fewer than two terms;
         * SdkSessionManager holds the instance, and each call site checks it for null.
         */
        void onAgreed();
    }
}
