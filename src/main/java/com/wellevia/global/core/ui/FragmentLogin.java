/*
 * Builds the login screen and routes the user's choice of login method. onInitData copies the
 * session's login types into mLoginTypes. onInitView then sets the logo, fills up to four buttons
 * from that list, and lays out the screen by list size and by whether the privacy notice shows.
 * Last it wires the close, other-ways and debug clicks. Every button click goes through
 * handleLoginType, which throttles taps, calls the base-class login method for the type and
 * records an analytics event. Closing, or backing out of the last fragment, reports a cancel to
 * the session's login callback.
 */
package com.wellevia.global.core.ui;

import static com.wellevia.global.bridge.commom.Constant.CR;
import static com.wellevia.global.bridge.commom.Constant.EMAIL;
import static com.wellevia.global.bridge.commom.Constant.GUEST;
import static com.wellevia.global.bridge.commom.Constant.PHONE;
import static com.wellevia.global.bridge.commom.Constant.SHARE_CODE;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.skin.RepeatSkinMapping;
import com.wellevia.global.base.skin.SkinMapping;
import com.wellevia.global.base.utils.ClickGuard;
import com.wellevia.global.base.utils.DensityUtils;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.bean.PrivacyContentBean;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.ui.base.BaseLoginFragment;
import com.wellevia.global.core.ui.view.StyleTextView;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.DeviceUtil;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 登录界面
 */
public class FragmentLogin extends BaseLoginFragment {

    /**
     * Prefix added to Logger2 debug messages so this screen's lines can be told apart.
     */
    private static final String TAG = "---FragmentLogin---";

    /**
     * Only skin mapping is declared here: the root's background is swapped for the named drawable
     * when a skin applies.
     */
    @RepeatSkinMapping(@SkinMapping(view_id = "global_cc_login", attr_type = "background", attr_refType =
        "drawable", attr_refValue = "global_lib_login_bg_img"))
    View                    mRootLayout;
    /**
     * Its bottom edge anchors the logo whenever one to three login types are shown.
     */
    @RepeatSkinMapping(@SkinMapping(view_id = "global_close_login", attr_type = "src", attr_refType =
        "drawable", attr_refValue = "global_lib_login_close_img"))
    @ViewMapping(str_ID = "global_close_login", type = "id")
    ImageView               mCloseBtn;//关闭按钮
    /**
     * The four buttons take mLoginTypes entries 0 to 3 in order; buttons past the list size are
     * hidden by the layout methods.
     */
    @ViewMapping(str_ID = "global_btn_login_above", type = "id")
    Button                  mGlobalBtnLoginAbove;//第一个登陆方式
    @ViewMapping(str_ID = "global_btn_login_middle", type = "id")
    Button                  mGlobalBtnLoginMiddle;//第二个登陆方式
    @ViewMapping(str_ID = "global_btn_login_bottom", type = "id")
    Button                  mGlobalBtnLoginBottom;//第三个登陆方式
    @ViewMapping(str_ID = "global_btn_login_fourth", type = "id")
    Button                  mGlobalBtnLoginFourth;//第四个登陆方式
    /**
     * Visible only when the list holds more than four types, or none, because every branch for one
     * to four hides it.
     */
    @RepeatSkinMapping(@SkinMapping(view_id = "global_tv_login_other", attr_type = "textColor", attr_refType =
        "color", attr_refValue = "global_lib_login_more_color"))
    @ViewMapping(str_ID = "global_tv_login_other", type = "id")
    TextView                mGlobalTvLoginOther;//其他登陆方式入口
    /**
     * Hidden when the privacy version is 0 or 2; otherwise filled from the matching
     * PrivacyContentBean.
     */
    @ViewMapping(str_ID = "global_tv_privacy", type = "id")
    @RepeatSkinMapping(@SkinMapping(view_id = "global_tv_privacy", attr_type = "textColor", attr_refType =
        "color", attr_refValue = "global_lib_login_notclick_color"))
    StyleTextView           mGlobalTvPrivacy;
    /**
     * The ConstraintLayout that every applyConstraintSet branch clones from and applies back to.
     */
    @ViewMapping(str_ID = "global_cc_login", type = "id")
    ConstraintLayout mGlobalCcLogin;//根布局
    /**
     * Besides showing the logo, it opens the debug id button after repeated taps in debug builds.
     */
    @ViewMapping(str_ID = "global_iv_login_logo", type = "id")
    ImageView mGuestLoginLogo;//登录页面顶部的logo
    /**
     * Stays hidden until the debug multi-tap on the logo shows it; tapping it copies the device
     * id.
     */
    @ViewMapping(str_ID = "global_get_ndid", type = "id")
    Button                  mClipInfo;//显示ndid的按钮
    /**
     * Set from DeviceUtil.getUniqueId on the debug multi-tap; the clipboard copy fetches the id
     * again instead of reading this field.
     */
    String                  ndid;
    /**
     * Hidden together with the privacy text.
     */
    @ViewMapping(str_ID = "global_login_divider", type = "id")
    View                    mDivider;//协议按钮上面的分割线
    /**
     * Passed with MAXCOUNT to ClickGuard.isMultiClick as the time window, in milliseconds, for the
     * debug logo taps.
     */
    private static final long    DURATION = 3000;
    private static final int    MAXCOUNT = 10;
    /**
     * One ConstraintSet reused by every layout branch; each branch clones the live layout first,
     * so edits from an earlier call never carry over.
     */
    private ConstraintSet applyConstraintSet = new ConstraintSet();
    /**
     * Filled once by onInitData; its size picks the layout branch and its order fixes which type
     * lands on which button.
     */
    private List<Integer> mLoginTypes = new ArrayList<>();

    /**
     * 复制id到剪切板
     */
    private void copyIDToClipboard() {
        // The clipboard service can come back null, in which case nothing is copied and no toast
        // is shown.
        ClipboardManager clipboard =
                (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Labelled "ID", the clip text is "ndid:" followed by the device id, fetched fresh rather
        // than read from the ndid field.
        ClipData clip = ClipData.newPlainText("ID",String.format("ndid:%s", DeviceUtil.getUniqueId(mActivity)));
        if(clipboard != null) {
            clipboard.setPrimaryClip(clip);
            ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_copy_id_hint"));
        }
    }

    /**
     * Returns the drawable id for the top logo. A logo supplied by the game wins; otherwise it
     * falls back to the SDK's own logo, with a separate image for the test host.
     */
    private int getGuestLoginLogo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // A nonzero id means the game bundles a drawable under this name, so it is used as is.
        int resId = ResourceIds.getDrawable(mActivity, "game_guest_login_logo");
        if (resId !=0) {
            return resId;
        }
        Logger2.debug(TAG + "The game failed to set guest login logo");

        String logoName;
        // The test host gets its own logo so test and live environments look different on screen.
        if(Constant.isTestHost()){
            logoName = "global_lib_login_iw_logo";
        }else{
            logoName = "global_lib_login_logo";
        }

        return ResourceIds.getDrawable(mActivity, logoName);
    }

    /**
     * Picks the privacy text for the app's current language. It takes the first session entry
     * whose language tag equals the locale tag exactly, so tags differing only in region or case
     * do not match. With no list or no match it falls back to the session's single default
     * content, which may be null.
     */
    private PrivacyContentBean getMatchPrivacyConent() {
        List<PrivacyContentBean> matchPrivacyContents = SdkSessionManager.getInstance().getPrivacyContents();
        if (matchPrivacyContents != null) {
            Locale locale = LanguageUtil.getAppLocale(mActivity);
            String language = LanguageUtil.getLocaleTag(locale);
            Logger2.debug(TAG + "language = " + language);
            for (PrivacyContentBean privacyContent : matchPrivacyContents) {
                if (language.equals(privacyContent.getLanguage())) {
                    Logger2.debug(TAG + "find match language and privacy");
                    return privacyContent;
                }
            }
        }
        return SdkSessionManager.getInstance().getPrivacyContent();
    }

    /**
     * Runs for every login button click. It drops throttled clicks, calls the base-class flow for
     * the type, then records the analytics event for that type.
     */
    private void handleLoginType(int loginType) {
        // All buttons share the "handleLoginType" key, so a quick tap on a second, different
        // button is ignored too.
        if (ClickGuard.isFastClick("handleLoginType")) {
            Logger2.debug("ContinuousClick handleLoginType logintype = " + loginType);
            return;
        }
        // Guest, phone, email, the literal 13, and share code each have their own flow; any other
        // type value goes to thirdAuth with the type passed through.
        if(loginType == GUEST){
            guestLogin(mActivity,this);
        }else if(loginType == PHONE){
            phoneLogin(mActivity,this);
        } else if (loginType == EMAIL) {
            emailLogin(mActivity, this);
        }else if (loginType == 13) {
            migrationCodeLogin(mActivity, this);
        }else if (loginType == SHARE_CODE) {
            shareCodeLogin(mActivity, this);
        } else{
            thirdAuth(mActivity,this,loginType);
        }
        // Recorded after the flow starts, for every type including third-party ones; the event
        // name comes from ConvertUtil.
        RecordProvider.getSdkRecordWriter().recordEvent(ConvertUtil.getLoginTypeEventName(loginType));

        // CR logs an extra "openCRLoginView" event with a null uid, after the generic login event.
        if(loginType == CR){
            RecordProvider.getSdkRecordWriter().recordEventWithOptionalUid("openCRLoginView",null);
        }
    }

    /**
     * Used when the privacy notice is turned off. It hides the notice and divider, then hides the
     * unused buttons and resets margins with the no_privacy dimens for the current button count.
     */
    private void hideVPrivacyView() {
        mGlobalTvPrivacy.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
        // For one to three types, the logo's bottom constraint is cleared and its top pinned under
        // the close button, so the logo sits at the top above the remaining buttons.
        if (mLoginTypes.size() == 1) {
            //1个登录方式的时候
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalBtnLoginMiddle.setVisibility(View.GONE);
            mGlobalBtnLoginBottom.setVisibility(View.GONE);
            mGlobalBtnLoginFourth.setVisibility(View.GONE);
            // Cloning first copies the current constraints, so the set applied below changes only
            // the anchors and margins edited here.
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.clear(mGuestLoginLogo.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.connect(mGuestLoginLogo.getId(), ConstraintSet.TOP, mCloseBtn.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, DensityUtils.getDimen(mActivity, "global_lib_one_above_no_privacy"));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        }else if (mLoginTypes.size() == 2) {
            //2个登录方式的时候
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalBtnLoginBottom.setVisibility(View.GONE);
            mGlobalBtnLoginFourth.setVisibility(View.GONE);
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.clear(mGuestLoginLogo.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.connect(mGuestLoginLogo.getId(), ConstraintSet.TOP, mCloseBtn.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM, DensityUtils.getDimen(mActivity, "global_lib_two_middle_no_privacy"));
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, DensityUtils.getDimen(mActivity, "global_lib_two_above_no_privacy"));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        }else if(mLoginTypes.size() == 3){
            //3个登录方式的时候
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalBtnLoginFourth.setVisibility(View.GONE);

            int bottomMarginNoPrivacy = DensityUtils.getDimen(mActivity, "global_lib_three_bottom_no_privacy");
            int middleAboveMarginNoPrivacy = DensityUtils.getDimen(mActivity, "global_lib_three_other_no_privacy");

            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.clear(mGuestLoginLogo.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.connect(mGuestLoginLogo.getId(), ConstraintSet.TOP, mCloseBtn.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.setMargin(mGlobalBtnLoginBottom.getId(), ConstraintSet.BOTTOM, bottomMarginNoPrivacy);
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM, middleAboveMarginNoPrivacy);
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, middleAboveMarginNoPrivacy);
            applyConstraintSet.applyTo(mGlobalCcLogin);
        }else if(mLoginTypes.size() == 4){
            //4个登录方式的时候
            mGlobalTvLoginOther.setVisibility(View.GONE);

            int fourValueNoPrivacy = DensityUtils.getDimen(mActivity, "global_lib_four_other_no_privacy");
            int fourNoPrivacyNoMore = DensityUtils.getDimen(mActivity, "global_lib_four_fourth_no_privacy_no_more");
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.setMargin(mGlobalBtnLoginBottom.getId(), ConstraintSet.BOTTOM, fourValueNoPrivacy);
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM, fourValueNoPrivacy);
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, fourValueNoPrivacy);
            applyConstraintSet.setMargin(mGlobalBtnLoginFourth.getId(), ConstraintSet.BOTTOM, fourNoPrivacyNoMore);
            applyConstraintSet.setMargin(mGuestLoginLogo.getId(), ConstraintSet.TOP, DensityUtils.dp2px(8));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        }else{
            //其余数量登录方式的时候
            int fourValueNoPrivacy = DensityUtils.getDimen(mActivity, "global_lib_four_other_no_privacy");
            int fourNoPrivacy = DensityUtils.getDimen(mActivity, "global_lib_four_fourth_no_privacy");
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.setMargin(mGlobalTvLoginOther.getId(), ConstraintSet.BOTTOM, DensityUtils.dp2px(15));
            applyConstraintSet.setMargin(mGlobalBtnLoginBottom.getId(), ConstraintSet.BOTTOM, fourValueNoPrivacy);
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM, fourValueNoPrivacy);
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, fourValueNoPrivacy);
            applyConstraintSet.setMargin(mGlobalBtnLoginFourth.getId(), ConstraintSet.BOTTOM, fourNoPrivacy);
            applyConstraintSet.setMargin(mGuestLoginLogo.getId(), ConstraintSet.TOP, DensityUtils.dp2px(4));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        }
    }

    /**
     * Copies types onto buttons by index; for example a list of three fills Above, Middle and
     * Bottom and leaves Fourth untouched, so the layout methods must hide it.
     */
    private void initLoginBtn() {
        if(mLoginTypes.isEmpty()){
            Logger2.info("登录类型列表为空");
            // An empty list leaves no usable button, so every option is hidden.
            setEmptyLoinType();
        }else{
            Logger2.info(mLoginTypes.toString());
            setLoginButton(mGlobalBtnLoginAbove,mLoginTypes.get(0));

            if(mLoginTypes.size() > 1){
                setLoginButton(mGlobalBtnLoginMiddle,mLoginTypes.get(1));
            }

            if(mLoginTypes.size() > 2){
                setLoginButton(mGlobalBtnLoginBottom,mLoginTypes.get(2));
            }

            if(mLoginTypes.size() > 3){
                setLoginButton(mGlobalBtnLoginFourth,mLoginTypes.get(3));
            }
        }
    }

    /**
     * Sets up the "other ways" entry, the close button, and in debug builds the hidden device-id
     * tools.
     */
    private void initOtherWayClick() {
        //点击其他方式
        mGlobalTvLoginOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens FragmentLoginOtherWays with no arguments, reached only when the "other"
                // entry is visible.
                switchFragment(FragmentLoginOtherWays.class,null);
            }
        });
        //点击关闭按钮
        mCloseBtn.setOnClickListener(view -> {
            if (SdkSessionManager.getInstance().getLoginCallback() != null) {
                SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
            }
            finishSelf();
        });

        // Release builds attach no listener to the logo or the id button, so the id tools can't be
        // reached there.
        if(Logger2.isDebug()) {
            // 短时间内多次点击logo后显示ndid
            mGuestLoginLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button and toast appear only when ClickGuard.isMultiClick reports
                    // MAXCOUNT taps within DURATION.
                    if (ClickGuard.isMultiClick(MAXCOUNT, DURATION)) {
                        mClipInfo.setVisibility(View.VISIBLE);
                        ndid = DeviceUtil.getUniqueId(mActivity);
                        ToastUtils.show("ndid:" + ndid);
                    }
                }
            });

            mClipInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyIDToClipboard();
                }
            });
        }
    }

    /**
     * Privacy versions 0 and 2 hide the notice; any other value shows it.
     */
    private void initPrivacyView() {
        if (SdkSessionManager.getInstance().getPrivacyVersion() == 0
                || SdkSessionManager.getInstance().getPrivacyVersion() == 2) {
            hideVPrivacyView();
        } else {
            showPrivacyView();
        }
    }

    /**
     * The top button becomes INVISIBLE rather than GONE, so it keeps its space and views
     * constrained to it stay in place; the rest are GONE.
     */
    private void setEmptyLoinType() {
        mGlobalBtnLoginAbove.setVisibility(View.INVISIBLE);
        mGlobalTvLoginOther.setVisibility(View.GONE);
        mGlobalBtnLoginMiddle.setVisibility(View.GONE);
        mGlobalBtnLoginBottom.setVisibility(View.GONE);
        mGlobalBtnLoginFourth.setVisibility(View.GONE);
    }

    /**
     * Sets the button's left icon and text from the type, then binds its click. The text is the
     * login prefix string, a space, then the type's name string, giving "P N" for prefix P and
     * name N.
     */
    private void setLoginButton(Button button,final int loginType){
        int iconId = ResourceIds.getDrawable(mActivity,ConvertUtil.getLoginIconName(loginType));
        Drawable drawableLeft = DrawableUtil.getDrawable(mActivity, iconId);
        button.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);

        button.setText(String.format(Locale.getDefault(), "%s %s",
                ResourceIds.getString(mActivity, "global_lib_view_login_prefix"),
                ResourceIds.getString(mActivity, ConvertUtil.getLoginNameRes(loginType))));

        // loginType is final so the listener captures the value for this button.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleLoginType(loginType);
            }
        });
    }

    /**
     * Lays out the buttons with the with_privacy dimens by type count, then fills the privacy
     * text. Zero or more than four types get no layout change here.
     */
    private void showPrivacyView() {
        if (mLoginTypes.size() == 1) {
            //1个登录方式的时候
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalBtnLoginMiddle.setVisibility(View.GONE);
            mGlobalBtnLoginBottom.setVisibility(View.GONE);
            mGlobalBtnLoginFourth.setVisibility(View.GONE);
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.clear(mGuestLoginLogo.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.connect(mGuestLoginLogo.getId(), ConstraintSet.TOP, mCloseBtn.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, DensityUtils.getDimen(mActivity, "global_lib_one_above_with_privacy"));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        } else if (mLoginTypes.size() == 2) {
            //2个登录方式的时候
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalBtnLoginBottom.setVisibility(View.GONE);
            mGlobalBtnLoginFourth.setVisibility(View.GONE);
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.clear(mGuestLoginLogo.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.connect(mGuestLoginLogo.getId(), ConstraintSet.TOP, mCloseBtn.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM, DensityUtils.getDimen(mActivity, "global_lib_two_middle_with_privacy"));
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, DensityUtils.getDimen(mActivity, "global_lib_two_above_with_privacy"));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        } else if (mLoginTypes.size() == 3) {
            //3个登录方式的时候
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalBtnLoginFourth.setVisibility(View.GONE);

            int middleValue = DensityUtils.getDimen(mActivity, "global_lib_three_other_with_privacy");
            int bottomValue = DensityUtils.getDimen(mActivity, "global_lib_three_bottom_with_privacy");
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.clear(mGuestLoginLogo.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.connect(mGuestLoginLogo.getId(), ConstraintSet.TOP, mCloseBtn.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.setMargin(mGlobalBtnLoginBottom.getId(), ConstraintSet.BOTTOM, bottomValue);
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM, middleValue);
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, middleValue);
            applyConstraintSet.applyTo(mGlobalCcLogin);
        } else if(mLoginTypes.size() == 4){
            mGlobalTvLoginOther.setVisibility(View.GONE);
            applyConstraintSet.clone(mGlobalCcLogin);
            int four = DensityUtils.getDimen(mActivity, "global_lib_four_other_with_privacy");
            int fourFourth = DensityUtils.getDimen(mActivity, "global_lib_four_fourth_with_privacy");
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, four);
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM, four);
            applyConstraintSet.setMargin(mGlobalBtnLoginBottom.getId(), ConstraintSet.BOTTOM, four);
            applyConstraintSet.setMargin(mGlobalBtnLoginFourth.getId(), ConstraintSet.BOTTOM, fourFourth);
            applyConstraintSet.applyTo(mGlobalCcLogin);
        }

        // When no content is found, the privacy text view keeps whatever the layout supplied, and
        // no links are bound.
        PrivacyContentBean content = getMatchPrivacyConent();
        if (content != null) {
            String all = content.getContent();
            String privacy = content.getPrivacy();
            String protocol = content.getProtocol();
            // Chain that sets the full notice, marks the privacy and protocol substrings as
            // underlined clickable text in the click color, and binds one listener to each.
            mGlobalTvPrivacy.setAllText(all)
                    .setSubOneText(privacy)
                    .setClickTextColor(DrawableUtil.getColor(mActivity, "global_lib_login_click_color",
                            "global_lib_primary_orange_tx"))
                    .setHasUnderLine(true)
                    .setSubOneListener(new StyleTextView.OnClickItemListener() {
                        @Override
                        public void onClick(View view) {
                            // Each link builds its address as the config's page (privacy here,
                            // the protocol below) followed by the localized suffix string, then
                            // opens it through the game and logs a privacy click.
                            String privacyUrl = SdkSessionManager.getInstance().getAccountId() +
                                    ResourceIds.getString(mActivity,"global_lib_html_suffix");
                            // The link opens through the game's URL handler with the flag set to
                            // true.
                            GlobalSDKUIPlatform.getInstance().openUrlByGame(mActivity, privacyUrl, true);
                            RecordProvider.getSdkRecordWriter().recordClickPPTipsOnLoginPage();
                        }
                    })
                    .setSubTwoText(protocol)
                    .setSubTwoListener(new StyleTextView.OnClickItemListener() {
                        @Override
                        public void onClick(View view) {
                            String protocolUrl = SdkSessionManager.getInstance().getCachedLanguage() +
                                    ResourceIds.getString(mActivity,"global_lib_html_suffix");
                            GlobalSDKUIPlatform.getInstance().openUrlByGame(mActivity, protocolUrl, true);
                            // Both links record the same login-page click event, so analytics
                            // can't tell them apart.
                            RecordProvider.getSdkRecordWriter().recordClickPPTipsOnLoginPage();
                        }
                    })
                    .complete();
        }
    }

    /**
     * A cancel is reported only when this is the last fragment on the stack; backing out to an
     * earlier fragment skips it. The base handler always runs afterwards.
     */
    @Override
    public void onBackPressed() {
        if (currentFragmentIsTheLastOne(this)) {
            if (SdkSessionManager.getInstance().getLoginCallback() != null) {
                SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onInitData() {
        List<Integer> loginTypes = SdkSessionManager.getInstance().getLoginTypes();
        // Copies only into an empty list, so running this again does not add the types twice; a
        // null session list leaves it empty.
        if(mLoginTypes.size() == 0 && loginTypes != null){
            mLoginTypes.addAll(SdkSessionManager.getInstance().getLoginTypes());
        }
    }

    /**
     * Left empty: this screen does not rebuild its text when the language changes.
     */
    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }

    @Override
    protected String getLayoutId() {
        // Layout is looked up by resource name rather than by a generated id.
        return "global_fragment_login_view";
    }

    /**
     * initLoginBtn runs before initPrivacyView, so the layout methods hide the unused buttons
     * after the used ones are filled.
     */
    @Override
    protected void onInitView() {
        super.onInitView();

        RecordProvider.getSdkRecordWriter().recordShowLoginView();

        mGuestLoginLogo.setImageResource(getGuestLoginLogo());
        initLoginBtn();
        initPrivacyView();
        initOtherWayClick();
        staticResUpdate(mGlobalTvLoginOther,"global_lib_view_login_more");
    }
}
