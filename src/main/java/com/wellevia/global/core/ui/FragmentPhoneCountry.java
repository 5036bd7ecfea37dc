/*
 * Shows a list of country calling codes fetched from the server and hands the chosen code back to
 * the screen that opened it. onInitData reads the login flag from the arguments, and onInitView
 * then applies the login skin, wires the retry button and starts the fetch. A successful fetch is
 * cached through ConfigCache when the device reports a connection, and the list is then built. A
 * failed fetch falls back to that cache only while connected; otherwise it shows the error panel,
 * whose retry button repeats the fetch. Tapping a row goes back with the row's code in a bundle.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.NetworkUtils;
import com.wellevia.global.core.adapter.CountryCodeAdapter;
import com.wellevia.global.core.bean.CountryCodeBean;
import com.wellevia.global.core.manager.ConfigCache;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.FileCacheUtil;

import java.util.List;

public class FragmentPhoneCountry extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_phone_country_layout", type = "id")
    View mRootLayout;

    @ViewMapping(str_ID = "global_nav_bar_phone_country", type = "id")
    SdkHeadTitleView mGlobalNavBarPhoneCountry;
    @ViewMapping(str_ID = "global_recycle_phone_country", type = "id")
    RecyclerView mGlobalRecyclePhoneCountry;
    @ViewMapping(str_ID = "global_warm_net_error", type = "id")
    ConstraintLayout mGlobalWarmNetError;
    @ViewMapping(str_ID = "global_warm_net_retry", type = "id")
    Button mGlobalWarmNetRetry;

    private List<CountryCodeBean.CountryCode> mCountryCodes;

    /**
     * Stays false when there are no arguments; with arguments but no "fragment_phone_is_login"
     * key, it becomes true.
     */
    private boolean mIsLogin;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_phone_country";
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsLogin = bundle.getBoolean("fragment_phone_is_login", true);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initNavBarView();
        skinReplace();
        initOnClickAction();
        getCountryCode();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context ctx) {

    }

    /**
     * Reads mIsLogin, so it depends on onInitData having run first. Outside login mode the
     * layout's own background and back arrow are kept.
     */
    private void skinReplace(){
        if(mIsLogin) {
            mRootLayout.setBackground(DrawableUtil.getSkinDrawable(mActivity, "global_lib_login_bg_img", "global_lib_fragment_bg_png"));
            ((ImageView) mRootLayout.findViewById(ResourceIds.getId(mActivity, "global_head_nav_back")))
                    .setImageDrawable(DrawableUtil.getSkinDrawable(mActivity, "global_lib_login_return_img", "global_lib_icon_arrow_left"));
        }
    }

    private void getCountryCode() {
        UserApi.getCountryCodes(mActivity, new ResponseObserver<CountryCodeBean>(mActivity) {


            @Override
            protected void onSuccess(CountryCodeBean countryCodeBean) {
                // The fresh response is written to the cache only when a connection is reported;
                // the list is built either way.
                if (NetworkUtils.isNetworkConnected(FragmentPhoneCountry.this.mActivity)) {
                    ConfigCache.getInstance().saveCountryCode(mContext, countryCodeBean);
                }
                initRecycleCountry(countryCodeBean);
            }

            @Override
            protected void onError(int errCode, String errorMsg) {
                Logger2.error("getCountryCode error: code:" + errCode + "  errorMsg:" + errorMsg);
                // Error path: offline goes straight to the error panel. Online with no cached
                // value (null) also shows the panel, and online with a cached value shows that
                // cached list.
                if (NetworkUtils.isNetworkConnected(FragmentPhoneCountry.this.mActivity)) {
                    ConfigCache.getInstance().loadCountryCode(mContext, new FileCacheUtil.Callback<CountryCodeBean>() {
                        @Override
                        public void onSuccess(CountryCodeBean object) {
                            if (object != null) {
                                initRecycleCountry(object);
                            } else {
                                mGlobalWarmNetError.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            Logger2.error("---UIObserver---   " + e.getMessage());
                            mGlobalWarmNetError.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    mGlobalWarmNetError.setVisibility(View.VISIBLE);
                }

            }

            @Override
            protected String setTag() {
                return FragmentPhoneCountry.this.toString();
            }
        });
    }

    private void initNavBarView() {
        mGlobalNavBarPhoneCountry.setLeftVisibility(View.VISIBLE);
        mGlobalNavBarPhoneCountry.setTitleText(ResourceIds.getString(mActivity, "global_lib_phone_select_country"));
        mGlobalNavBarPhoneCountry.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {

            }

            @Override
            public void clickNavBack() {
                goBack();
            }
        });
    }

    private void initOnClickAction() {
        mGlobalWarmNetRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the whole fetch; a later successful load hides the panel in
                // initRecycleCountry.
                getCountryCode();
            }
        });
    }

    /**
     * Keeps the code list in a field so the click handler indexes the same list the adapter shows.
     * Each call makes a new layout manager and adapter, so a retry replaces the earlier list
     * rather than adding to it.
     */
    private void initRecycleCountry(CountryCodeBean countryCodeBean) {
        mCountryCodes = countryCodeBean.getCodes();
        mGlobalWarmNetError.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(mActivity, mCountryCodes);
        mGlobalRecyclePhoneCountry.setLayoutManager(linearLayoutManager);
        mGlobalRecyclePhoneCountry.setAdapter(countryCodeAdapter);
        countryCodeAdapter.setOnItemClickListener(new CountryCodeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A fresh bundle carries only "country_code"; FragmentPhoneLoginMain reads that
                // key in onFragmentResult.
                Bundle bundle = new Bundle();
                bundle.putString("country_code", mCountryCodes.get(position).getCountryCode());
                FragmentPhoneCountry.this.goBack(bundle);
            }
        });

    }

}
