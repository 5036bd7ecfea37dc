/*
 * Shows a vertical list of the login type codes held by the session manager and starts the
 * matching login flow when a row is tapped. onInitData copies the codes into mLoginTypes, and
 * initRecycleLogin hands that same list to a LoginTypeAdapter, so click positions index straight
 * into it. A tap goes to guestLogin, phoneLogin, emailLogin, migrationCodeLogin or shareCodeLogin
 * for codes 0, 7, 8, 13 and 18, to thirdAuth for any other code, and then records an event named
 * after the code.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.skin.RepeatSkinMapping;
import com.wellevia.global.base.skin.SkinMapping;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.DensityUtils;
import com.wellevia.global.core.adapter.LoginTypeAdapter;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.ui.base.BaseLoginFragment;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentLoginOtherWays extends BaseLoginFragment {

    private String TAG = "----FragmentLoginOtherWays----";
    /**
     * Login type codes in display order; the adapter is given this same list instance, so
     * positions passed to onItemClick index into it.
     */
    private List<Integer> mLoginTypes = new ArrayList<>();

    @RepeatSkinMapping({
            @SkinMapping(view_id = "global_head_nav_back", attr_type = "src", attr_refType = "drawable", attr_refValue = "global_lib_login_return_img"),
            @SkinMapping(view_id = "global_head_title", attr_type = "textColor", attr_refType = "color", attr_refValue = "global_lib_login_title_color")

    })
    @ViewMapping(type = "id", str_ID = "global_nav_bar_other_ways")
    SdkHeadTitleView mGlobalNavBarOtherWays;

    @ViewMapping(type = "id", str_ID = "global_recycle_login_type")
    RecyclerView mGlobalRecycleLoginType;
    /**
     * This field has no ViewMapping; its skin mapping names the root layout by view id.
     */
    @RepeatSkinMapping({
            @SkinMapping(view_id = "global_other_login_layout", attr_type = "background", attr_refType = "drawable", attr_refValue = "global_lib_login_bg_img"),
    })
    View mRootLayout;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_other_ways";
    }

    @Override
    protected void onInitData() {
        // Copies only while the list is empty, so a repeated data init does not append duplicates;
        // a null type list leaves it empty and the list shows no rows.
        if (mLoginTypes.size() == 0 && SdkSessionManager.getInstance().getLoginTypes() != null) {
            mLoginTypes.addAll(SdkSessionManager.getInstance().getLoginTypes());
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initNavBar();
        initRecycleLogin();
    }

    private void initNavBar() {
        mGlobalNavBarOtherWays.setLeftVisibility(View.VISIBLE);
        mGlobalNavBarOtherWays.setTitleText(ResourceIds.getString(mActivity, "global_lib_view_login_more"));
        // Only the back action does anything here; the close callback is empty.
        mGlobalNavBarOtherWays.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {
            }

            @Override
            public void clickNavBack() {
                goBack();
            }
        });
    }

    private void initRecycleLogin() {
        mGlobalRecycleLoginType.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        LoginTypeAdapter adapter = new LoginTypeAdapter(mActivity, mLoginTypes);
        mGlobalRecycleLoginType.setAdapter(adapter);
        // Rows get an 8 dp gap converted to pixels; SpaceItemDecoration doubles it above the first
        // row.
        mGlobalRecycleLoginType.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(8.0F)));
        adapter.setOnItemClickListener(new LoginTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // This is a login type code rather than a resource id; any code not matched below
                // is passed to thirdAuth as its type.
                int iconRes = mLoginTypes.get(position);
                if (iconRes == 0) {
                    guestLogin(mActivity, FragmentLoginOtherWays.this);
                } else if (iconRes == 7) {
                    phoneLogin(mActivity, FragmentLoginOtherWays.this);
                } else if (iconRes == 8) {
                    emailLogin(mActivity, FragmentLoginOtherWays.this);
                } else if (iconRes == 13) {
                    migrationCodeLogin(mActivity, FragmentLoginOtherWays.this);
                } else if (iconRes == 18) {
                    shareCodeLogin(mActivity, FragmentLoginOtherWays.this);
                } else {
                    thirdAuth(mActivity, FragmentLoginOtherWays.this, iconRes);
                }

                // Recorded for every code after its flow is started, including codes sent to
                // thirdAuth.
                RecordProvider.getSdkRecordWriter().recordEvent(ConvertUtil.getLoginTypeName(mLoginTypes.get(position)));

                // Code 25 has already gone to thirdAuth above; this only adds a second event with
                // no uid.
                if (iconRes == 25) {
                    //通知埋点
                    RecordProvider.getSdkRecordWriter().recordEventWithOptionalUid("openCRLoginView", null);
                }

            }
        });
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * Every item gets mSpace below it, and the item at adapter position 0 also gets twice mSpace
     * above. With 8 dp at density 2 (16 px), the first row has 32 px above and 16 px below, and
     * later rows only 16 px below.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int mSpace;

        public SpaceItemDecoration(int space) {
            mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = mSpace;

            //设置第一个item顶部的间距
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mSpace + mSpace;
            }
        }
    }

}
