/*
 * Collects a user's age details and agreement consent during registration and sends them to the
 * server before login continues. onInitData takes the login bean from the fragment arguments, and
 * refreshDateState derives the agreement state: the flattened checkbox rows, the age ranges, the
 * IDs that must be ticked, and an emptied set of ticked IDs. onInitView then builds the title bar,
 * the age input for the current country, two drop-down popups, the checkbox list and the confirm
 * button, all reading that state. The country's type picks the input (1 birthday, 2 typed age, 3
 * age range, anything else none), and every input change runs setConfirmBtmVisibility to enable or
 * disable confirmation.
 */
package com.wellevia.global.core.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.DensityUtils;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.FileUtil;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.TimeUtil;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.adapter.RegisterAgreementAdapter;
import com.wellevia.global.core.adapter.RegisterAgreementCheckBoxAdapter;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserPrivacyMap;
import com.wellevia.global.core.bean.UserPrivacyResultBean;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 注册时的年龄与协议确认页
 */

public class FragmentAgreementRegister extends BaseLanguageFragment {
    /**
     * Prefix for this screen's error log lines.
     */
    public static final String TAG = "---FragmentAgreementRegister---";
    /**
     * Bundle key under which the caller passes the LoginBean parcelable that onInitData reads.
     */
    public final static String AGREEMENT_LOGIN_DATA = "agreement_login_data";

    // 标题栏
    @ViewMapping(str_ID = "global_nav_bar_agreement", type = "id")
    private SdkHeadTitleView mTitle;

    // 年龄区间选择
    @ViewMapping(str_ID = "view_age_selector", type = "id")
    View mViewAgeSelect;
    @ViewMapping(str_ID = "img_age_show_more", type = "id")
    ImageView mImgAgeShowMore;
    @ViewMapping(str_ID = "group_age", type = "id")
    Group mAgeGroup;
    @ViewMapping(str_ID = "tv_age_select", type = "id")
    TextView mAgeSelect;
    @ViewMapping(str_ID = "group_birthday_select", type = "id")
    Group mBirthdaySelectGroup;
    @ViewMapping(str_ID = "view_birthday_selector", type = "id")
    View mBirthdaySelect;
    @ViewMapping(str_ID = "tv_dd", type = "id")
    TextView mBirthdayCurrent;
    @ViewMapping(str_ID = "group_age_edit", type = "id")
    Group mAgeEditGroup;
    @ViewMapping(str_ID = "edit_age_input", type = "id")
    EditText mAgeEdit;
    @ViewMapping(str_ID = "global_country_current_select", type = "id")
    TextView mCountryCurrentSelect;
    @ViewMapping(str_ID = "global_show_country", type = "id")
    ImageView mImgCountryShowMore;
    @ViewMapping(str_ID = "global_country_selector", type = "id")
    View mViewCountrySelect;
    @ViewMapping(str_ID = "global_rv_checkbox", type = "id")
    RecyclerView mCheckboxRv;
    @ViewMapping(str_ID = "btn_confirm", type = "id")
    Button mConfirmBtn;


    private RecyclerView mRvAgeList;
    private RecyclerView mRvCountryList;

    private PopupWindow mAgePopupWindow;
    private PopupWindow mCountryPopupWindow;
    private RegisterAgreementAdapter mRegisterAgeAdapter;
    private RegisterAgreementAdapter mRegisterCountryAdapter;
    private RegisterAgreementCheckBoxAdapter mRegisterCheckBoxAdapter;
    /**
     * Filled by refreshDateState from every flattened row whose needCheck is 1. The confirm button
     * stays disabled until mCurrentCheckedIds contains all of these.
     */
    private Set<Integer> mNeedCheckedIds = new HashSet<>(); // 需要勾选的勾选项ID
    /**
     * IDs the user has ticked, rebuilt on each checkbox click. It is emptied whenever the
     * agreement data is replaced.
     */
    private Set<Integer> mCurrentCheckedIds = new HashSet<>();

    /**
     * Agreement for the selected country. It is replaced on each successful country switch, and
     * almost every UI method reads it.
     */
    private UserPrivacyMap.AgeAgreement mAgeAgreement; //年龄协议数据
    private LoginBean mLoginBean;

    private List<UserPrivacyMap.AgeAgreement.Country> mCountryList = new ArrayList<>();
    /**
     * Nested checkbox tree flattened to one list. It is the same list object handed to the
     * checkbox adapter, so it is always cleared and refilled in place, never reassigned.
     */
    private List<UserPrivacyMap.AgeAgreement.TextCheckbox> mFlattenItems = new ArrayList<>();
    /**
     * Age range rows shared with the age popup adapter, refilled in place like mFlattenItems.
     */
    private List<UserPrivacyMap.AgeAgreement.AgeScope> mAgeItems  = new ArrayList<>();

    /**
     * Server ID of the chosen age range. It stays -1 until a row is picked and is sent as
     * ageScopeId for type 3.
     */
    private int currentAgeScopeId = -1;

    /**
     * Builds the same state as onInitData, but from a bundled user.json asset instead of the
     * arguments. Any read failure is rethrown unchecked.
     */
    private void demoTest() {
        String str;
        try {
            InputStream input = mActivity.getAssets().open("user.json");
            str = FileUtil.readString(input);
            UserPrivacyMap userPrivacyMap = JsonUtil.jsonToObject(str,UserPrivacyMap.class);
            mLoginBean.setUserPrivacyMap(userPrivacyMap);
            refreshDateState(mLoginBean.getUserPrivacyMap().getAgeAgreement());
            mCountryList = mLoginBean.getUserPrivacyMap().getAgeAgreement().getCountryList();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // Only the close button is shown. Back is hidden, and clickNavBack does nothing.
        mTitle.setTitleText(ResourceIds.getString(mActivity, "global_lib_register_title"));
        mTitle.setLeftVisibility(View.GONE);
        mTitle.setRightVisibility(View.VISIBLE);
        mTitle.setBottomLineVisibility(View.GONE);
        mTitle.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
            }

            @Override
            public void clickNavClose() {
                // Hands control back to the login flow first, then dismisses whichever popups are
                // open so none stays attached to the leaving screen.
                LoginCallbackPlatform.loginFromDb(mActivity, FragmentAgreementRegister.this);
                // 关闭弹出的选择列表
                if (mAgePopupWindow.isShowing()) {
                    hideAgePopupWindow();
                }
                if (mCountryPopupWindow.isShowing()) {
                    hideCountryPopupWindow();
                }
            }
        });
    }

    @Override
    protected void onInitData() {
        // 从bundle中获取agreement
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The bean must carry a privacy map with an age agreement; both are read without null
            // checks. The view setup methods all read mAgeAgreement, so they depend on it being
            // set here.
            mLoginBean = (LoginBean) bundle.getParcelable(AGREEMENT_LOGIN_DATA);
            refreshDateState(mLoginBean.getUserPrivacyMap().getAgeAgreement());
            // Country list for the country popup, taken from the initial agreement only.
            mCountryList = mLoginBean.getUserPrivacyMap().getAgeAgreement().getCountryList();
        }
    }
    @Override
    protected void onInitView() {
        super.onInitView();
        // Setup order: the popups must exist before the title's close handler or the selector
        // clicks call isShowing on them. The checkbox adapter must exist before refreshView
        // notifies it.
        initTitle();
        setStyleVisibility();
        initCountrySelect();
        initAgeSelector();
        initBirthdaySelector();
        initAgeEdit();
        initAgreementRecycle();
        initConfirmBtn();
    }
    @Override
    protected String getLayoutId() {
        return "global_fragment_agreement_register";
    }

    /**
     * Swaps in a new agreement and resets all derived state. It touches data only; refreshView
     * brings the widgets up to date afterwards.
     */
    private void refreshDateState(UserPrivacyMap.AgeAgreement ageAgreement) {
        mAgeAgreement = ageAgreement;
        mFlattenItems.clear();
        // Flattening starts at depth 0 so nested child checkboxes become plain rows the adapter
        // can show in order.
        mFlattenItems.addAll(UserPrivacyMap.AgeAgreement.TextCheckbox.flattenItems(mAgeAgreement.getTextCheckboxList(),0));
        // When the new agreement has no age range list, the previous ranges stay in mAgeItems.
        if(mAgeAgreement.getAgeScopeList() != null) {
            mAgeItems.clear();
            mAgeItems.addAll(mAgeAgreement.getAgeScopeList());
        }
        // 初始化需要勾选的勾选项ID
        mNeedCheckedIds.clear();
        for (UserPrivacyMap.AgeAgreement.TextCheckbox textCheckbox : mFlattenItems){
            // Only rows flagged with needCheck 1 gate the confirm button. If none are flagged, the
            // required set is empty and containsAll is always true.
            if(textCheckbox.needCheck == 1){
                mNeedCheckedIds.add(textCheckbox.getId());
            }
        }
        // 初始化当前用户勾选的勾选项ID
        mCurrentCheckedIds.clear();
    }

    /**
     * 设置UI样式显示
     */
    private void setStyleVisibility() {
        // 初始化确认按钮
        mConfirmBtn.setClickable(false);
        // The button starts disabled, with its disabled look, each time the style is reset,
        // including after a country switch.
        mConfirmBtn.setBackground(DrawableUtil.getDrawable(mActivity,"global_lib_legal_notentergame_img", "global_lib_btn_disable_selector"));

        mCountryCurrentSelect.setText(mAgeAgreement.getCurrentCountry().getCountryName());
        // 初始化生日选择器
        Integer type = mAgeAgreement.getCurrentCountry().getType();
        // type is an Integer, so these comparisons unbox it. Each branch makes exactly one of the
        // three age input groups visible, or none of them.
        if (type == 1) {
            // 默认选择用户生日
            mBirthdayCurrent.setText(TimeUtil.formatDate(mAgeAgreement.getDefaultDate(),"yyyy.MM.dd","yyyyMMdd"));
            mBirthdaySelectGroup.setVisibility(View.VISIBLE);
            mAgeGroup.setVisibility(View.GONE);
            mAgeEditGroup.setVisibility(View.GONE);
        } else if (type == 2) {
            // 按年龄
            mBirthdaySelectGroup.setVisibility(View.GONE);
            mAgeGroup.setVisibility(View.GONE);
            mAgeEditGroup.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            // 按区间
            mBirthdaySelectGroup.setVisibility(View.GONE);
            mAgeGroup.setVisibility(View.VISIBLE);
            mAgeEditGroup.setVisibility(View.GONE);
        } else {
            // 不需要填写年龄
            mBirthdaySelectGroup.setVisibility(View.GONE);
            mAgeGroup.setVisibility(View.GONE);
            mAgeEditGroup.setVisibility(View.GONE);
        }
    }



    /**
     * 初始化国家选择器
     */
    private void initCountrySelect() {
        String countryName = mAgeAgreement.getCurrentCountry().getCountryName();

        mCountryCurrentSelect.setText(countryName);
        // The measured size of the selector row sets both the popup width and the height of one
        // list row.
        int countryViewWith = DensityUtils.getViewWidth(mViewCountrySelect);
        int countryViewHeight = DensityUtils.getViewHeight(mViewCountrySelect);
        View countryPopupWindowContentView = LayoutInflater
                .from(mActivity)
                .inflate(ResourceIds.getLayout(mActivity,"global_popupwindow_register_agreement"), null);
        // 初始化popup
        mCountryPopupWindow = new PopupWindow(countryPopupWindowContentView,countryViewWith,ViewGroup.LayoutParams.WRAP_CONTENT);
        mCountryPopupWindow.setAnimationStyle(ResourceIds.getStyle(mActivity, "pop_anim_style"));
        // Setting a background drawable on the PopupWindow lets touches outside it dismiss it.
        mCountryPopupWindow.setBackgroundDrawable(new ColorDrawable());

        mRvCountryList = countryPopupWindowContentView.findViewById(ResourceIds.getId(mActivity, "rv_register_agreement"));
        mRvCountryList.setLayoutManager(new LinearLayoutManager(mActivity));

        mRegisterCountryAdapter = RegisterAgreementAdapter.createCountryAdapter(mActivity, mCountryList);
        mRegisterCountryAdapter.setCountryListener(new RegisterAgreementAdapter.CountryListener() {
            @Override
            public void onItemClick(UserPrivacyMap.AgeAgreement.Country itemEntity)
            {
                // Picking a country asks the server for that country's privacy map. On success the
                // agreement state and views are rebuilt. The popup is hidden right away, without
                // waiting for the response.
                UserApi.getPrivacyMap(mActivity,
                        itemEntity.getCountryCode(),itemEntity.getCountryName(),
                        new ResponseObserver<UserPrivacyMap>(mActivity) {
                            @Override
                            protected void onSuccess(UserPrivacyMap data) {
                                refreshDateState(data.getAgeAgreement());
                                refreshView(data.getAgeAgreement());
                            }

                            @Override
                            protected String setTag() {
                                // The request tag is the activity's string form, so requests from
                                // this screen share one tag.
                                return mActivity.toString();
                            }

                            @Override
                            protected void onError(int code, String errorMsg) {
                                Logger2.error(TAG + "code : " +code + " errorMsg : " + errorMsg);
                                // A failed switch keeps the previous agreement on screen; it only
                                // logs and shows a network error toast.
                                ToastUtils.showToast(ResourceIds.getString(mActivity, "global_lib_net_error_hint"));
                            }
                        });
                hideCountryPopupWindow();
            }
        });

        mRvCountryList.setAdapter(mRegisterCountryAdapter);

        mImgCountryShowMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Opening the country list first closes the age list, so at most one popup shows
                // at a time.
                if(mAgePopupWindow.isShowing()){
                    hideAgePopupWindow();
                }
                if (mCountryPopupWindow.isShowing()) {
                    hideCountryPopupWindow();

                } else {
                    mImgCountryShowMore.setImageResource(ResourceIds.getDrawable(mActivity, "global_lib_icon_drop_up"));
                    // The list is sized to at most five rows and scrolls beyond that. For example,
                    // with 8 countries and a 40 px row the list is 40 × 5 = 200 px tall; with 3
                    // countries it is 120 px.
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(countryViewWith, countryViewHeight * Math.min(mCountryList.size(), 5));
                    mRvCountryList.setLayoutParams(layoutParams);
                    // Shown 4 dp below the selector, horizontally centred on it.
                    mCountryPopupWindow.showAsDropDown(mViewCountrySelect, 0, DensityUtils.dp2px(4f), Gravity.CENTER_HORIZONTAL);
                }
            }
        });
    }

    private void hideCountryPopupWindow(){
        // Resets the arrow icon as the popup closes, so the icon always shows whether the list is
        // open.
        mImgCountryShowMore.setImageResource(ResourceIds.getDrawable(mActivity, "global_lib_icon_drop_down"));
        mCountryPopupWindow.dismiss();
    }

    private void initAgeEdit() {
        mAgeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // The button state is rechecked when the age field loses focus and on each
                // text change.
                if (!hasFocus) {
                    setConfirmBtmVisibility();
                }
            }
        });
        // Each edit, including the programmatic clear in refreshView, re-evaluates the confirm
        // button.
        mAgeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setConfirmBtmVisibility();
            }
        });
    }

    /**
     * 初始化按年龄区间选择器
     */
    private void initAgeSelector() {
        int ageViewWith = DensityUtils.getViewWidth(mViewAgeSelect);
        int ageViewHeight = DensityUtils.getViewHeight(mViewAgeSelect);
        View agePopupWindowContentView = LayoutInflater
                .from(mActivity)
                .inflate(ResourceIds.getLayout(mActivity,"global_popupwindow_register_agreement"), null);
        // 初始化popup
        mAgePopupWindow = new PopupWindow(agePopupWindowContentView,ageViewWith,ViewGroup.LayoutParams.WRAP_CONTENT);
        mAgePopupWindow.setAnimationStyle(ResourceIds.getStyle(mActivity, "pop_anim_style"));
        mAgePopupWindow.setBackgroundDrawable(new ColorDrawable());

        mRvAgeList = agePopupWindowContentView.findViewById(ResourceIds.getId(mActivity, "rv_register_agreement"));
        mRvAgeList.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter shares mAgeItems, so refreshDateState changes appear after
        // notifyDataSetChanged.
        mRegisterAgeAdapter = RegisterAgreementAdapter.createAgeScopeAdapter(mActivity, mAgeItems);
        mRegisterAgeAdapter.setAgeScopeListener(new RegisterAgreementAdapter.AgeScopeListener() {
            @Override
            public void onItemClick(UserPrivacyMap.AgeAgreement.AgeScope itemEntity) {
                mAgeSelect.setText(itemEntity.getContent());
                // The chosen range is kept both as display text, which the enable check reads, and
                // as the ID that is submitted.
                currentAgeScopeId = itemEntity.getId();
                hideAgePopupWindow();
                setConfirmBtmVisibility();
            }
        });

        mRvAgeList.setAdapter(mRegisterAgeAdapter);

        mImgAgeShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAgePopupWindow.isShowing()) {
                    hideAgePopupWindow();
                } else {
                    mImgAgeShowMore.setImageResource(ResourceIds.getDrawable(mActivity, "global_lib_icon_drop_up"));
                    // Uses the same five-row cap as the country list. The count comes from the
                    // agreement's own range list, which must be non-null when this popup opens.
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ageViewWith, ageViewHeight * Math.min(mAgeAgreement.getAgeScopeList().size(), 5));
                    mRvAgeList.setLayoutParams(layoutParams);
                    mAgePopupWindow.showAsDropDown(mViewAgeSelect, 0, DensityUtils.dp2px(4f), Gravity.CENTER_HORIZONTAL);
                }
            }
        });
    }
    private void hideAgePopupWindow(){
        mImgAgeShowMore.setImageResource(ResourceIds.getDrawable(mActivity, "global_lib_icon_drop_down"));
        mAgePopupWindow.dismiss();
    }

    private void initAgreementRecycle() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mRegisterCheckBoxAdapter = new RegisterAgreementCheckBoxAdapter(mActivity, mFlattenItems);
        mRegisterCheckBoxAdapter.setClickListener(new RegisterAgreementCheckBoxAdapter.CheckBoxClickListener() {
            @Override
            public void onClick(UserPrivacyMap.AgeAgreement.TextCheckbox data) {
                // Toggles the clicked row: state 0 becomes 1, and any other state becomes 0.
                final int newState = data.getState() == 0 ? 1 : 0;

                // The new state is applied to the nested tree held by the agreement, not to the
                // flattened copy. The tree is then flattened again so the rows shown match the
                // tree.
                List<UserPrivacyMap.AgeAgreement.TextCheckbox> updatedLst = UserPrivacyMap.AgeAgreement.TextCheckbox.updateCheckedState(
                        mAgeAgreement.getTextCheckboxList(),
                        data,
                        newState
                );
                mFlattenItems.clear();
                mFlattenItems.addAll(UserPrivacyMap.AgeAgreement.TextCheckbox.flattenItems(updatedLst,0));
                mCurrentCheckedIds.clear();
                for(UserPrivacyMap.AgeAgreement.TextCheckbox current : mFlattenItems){
                    // Ticked rows with ID 0 are left out of the ticked set, so they can never
                    // satisfy a required ID.
                    if(current.state == 1 && current.getId() != 0){
                        mCurrentCheckedIds.add(current.getId());
                    }
                }

                // The adapter refresh is posted to the main looper, so it runs after the adapter's
                // own click callback has returned rather than inside it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mRegisterCheckBoxAdapter.notifyDataSetChanged();
                    }
                });
                setConfirmBtmVisibility();
            }
        });


        mCheckboxRv.setLayoutManager(linearLayoutManager);
        mCheckboxRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mCheckboxRv.setAdapter(mRegisterCheckBoxAdapter);
    }

    private void initBirthdaySelector() {
        // The label is only prefilled when a default date exists; otherwise it keeps its layout
        // text.
        if (!TextUtils.isEmpty(mAgeAgreement.getDefaultDate())){
            mBirthdayCurrent.setText(TimeUtil.formatDate(mAgeAgreement.getDefaultDate(),"yyyy.MM.dd","yyyyMMdd"));
        }
        mBirthdaySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on the agreement's default date, not on the date
                // currently shown.
                Calendar calendar = TimeUtil.parseDate(mAgeAgreement.getDefaultDate(),"yyyyMMdd");
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        mActivity,
                        (view, year1, month1, dayOfMonth) -> {
                            // DatePicker months are 0-based, so 1 is added. For example, year
                            // 2001, month 2, day 5 gives "2001.03.05".
                            String date = String.format(Locale.getDefault(), "%04d.%02d.%02d", year1, month1 + 1, dayOfMonth);
                            mBirthdayCurrent.setText(date);
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                // Dates before the agreement's minimum date cannot be picked. There is no maximum
                // here; future dates are rejected on confirm.
                Calendar minDate = TimeUtil.parseDate(mAgeAgreement.getMinDate(),"yyyyMMdd");
                datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
                datePickerDialog.show();
            }
        });
    }



    /**
     * Called after every input change. It enables the button only when all required checkbox IDs
     * are ticked and, for types 1 to 3, a mode-specific text field is non-empty.
     */
    private void setConfirmBtmVisibility() {
        boolean enableButton = false;
        int type = mAgeAgreement.getCurrentCountry().getType();
        switch (type) {
            case 1: // 按生日
                // For birthday mode, the text checked is the country label, not the birthday
                // label.
                enableButton = !TextUtils.isEmpty(mCountryCurrentSelect.getText())
                        && mCurrentCheckedIds.containsAll(mNeedCheckedIds);
                break;
            case 2: // 按年龄
                enableButton = !TextUtils.isEmpty(mAgeEdit.getText())
                        && mCurrentCheckedIds.containsAll(mNeedCheckedIds);
                break;
            case 3: // 按年龄区间
                enableButton = !TextUtils.isEmpty(mAgeSelect.getText())
                        && mCurrentCheckedIds.containsAll(mNeedCheckedIds);
                break;
            default: // 只需勾选协议
                enableButton = mCurrentCheckedIds.containsAll(mNeedCheckedIds);
                break;
        }
        // Clickability and background are set together, so a disabled look always matches ignoring
        // clicks.
        mConfirmBtn.setClickable(enableButton);
        mConfirmBtn.setBackground(enableButton
                ? DrawableUtil.getDrawable(mActivity,"global_lib_legal_entergame_img", "global_lib_btn_normal_selector")
                : DrawableUtil.getDrawable(mActivity,"global_lib_legal_notentergame_img", "global_lib_btn_disable_selector")
        );
    }

    private void initConfirmBtn() {
        // 初始化确认按钮
        mConfirmBtn.setBackground(DrawableUtil.getDrawable(mActivity,"global_lib_legal_notentergame_img", "global_lib_btn_disable_selector"));
        mConfirmBtn.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                Map<String, String> queries = new HashMap<>();
                // Every submission carries type 5. The other fields depend on the country type.
                queries.put("type","5");
                // 校验出生年月
                int type = mAgeAgreement.getCurrentCountry().getType();
                if (type == 1) {
                    // The shown date is parsed back from yyyy.MM.dd. A date later than now is
                    // refused with an out-of-range toast and nothing is sent.
                    Calendar birth = TimeUtil.parseDate(mBirthdayCurrent.getText().toString(),"yyyy.MM.dd");
                    if (birth.getTimeInMillis()> TimeUtil.currentTimeMillis()){
                        Toast.makeText(mActivity, ResourceIds.getString(mActivity, "global_lib_register_out_of_range"), Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    // Converted back to server form: 2000.01.15 becomes 20000115.
                    String birthday = TimeUtil.formatDate(mBirthdayCurrent.getText().toString(),"yyyyMMdd","yyyy.MM.dd");
                    queries.put("birthDate",birthday);
                }
                if (type == 2){
                    // Ages over 99 are refused. For example, "120" shows the out-of-range toast,
                    // while "99" is sent as age=99.
                    if (Integer.parseInt(mAgeEdit.getText().toString()) > 99) {
                        Toast.makeText(mActivity, ResourceIds.getString(mActivity, "global_lib_register_out_of_range"), Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    queries.put("age",mAgeEdit.getText().toString());
                }
                if (type == 3){
                    queries.put("ageScopeId",String.valueOf(currentAgeScopeId));
                }
                if (type == 4) {
                    // Sent in the Set's toString form, such as "[3, 7]". HashSet does not fix the
                    // order of the IDs.
                    queries.put("textCheckboxIds",mCurrentCheckedIds.toString());
                }
                UserApi.updatePrivacy(mActivity,
                        mLoginBean.getUid(),
                        mLoginBean.getToken(),
                        queries,
                        new ResponseObserver<UserPrivacyResultBean>(mActivity) {
                    @Override
                    protected void onSuccess(UserPrivacyResultBean data) {
                        // The server returns the age it recorded. It is stored on the login bean
                        // before the login flow continues with that bean.
                        mLoginBean.setAge(data.getAge());
                        LoginCallbackPlatform.handlePlatformMigration(mActivity, FragmentAgreementRegister.this, mLoginBean, mLoginBean.getLoginType());
                    }

                    @Override
                    protected String setTag() {
                        // Here this refers to the observer, so this request is tagged by the
                        // observer object, not by the activity.
                        return this.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        Logger2.info("---UIObserver---   userPrivacyRead fail: code:" + code + "  errorMsg:" + errorMsg);

                        // Only code -1 shows a user-facing prompt; other errors are only logged.
                        if (code == -1) {
                            ToastUtils.showToast(ResourceIds.getString(mActivity, "global_lib_warm_prompt_hint"));
                        }
                    }
                });
            }
        });
        // Must follow setOnClickListener, which makes a View clickable again. The button stays off
        // until setConfirmBtmVisibility enables it.
        mConfirmBtn.setClickable(false);
    }

    /**
     * Runs after refreshDateState on a country switch. Resetting the style also disables the
     * button and relabels the country.
     */
    private void refreshView(UserPrivacyMap.AgeAgreement ageAgreement){
        setStyleVisibility();
        // 刷新协议勾选列表
        mRegisterCheckBoxAdapter.notifyDataSetChanged();

        mRegisterAgeAdapter.notifyDataSetChanged();
        // Entries from the previous country are cleared. Clearing the edit text also fires its
        // TextWatcher, which re-evaluates the button.
        mAgeEdit.setText("");
        mAgeSelect.setText("");
    }

    /**
     * Nothing on this screen is reloaded when the language changes.
     */
    @Override
    protected void refreshViewForLanguageChanged(Context activity) {

    }
}
