/*
 * Lets a signed-in user report an order number for a payment channel picked from a spinner, sends
 * it to the server, and then leaves the screen. setViews runs from onInitView and reads the
 * session's user info. If there is none, it closes the fragment before any view is wired, so every
 * later step can rely on mCurrentUserInfo being non-null. Spinner rows are built from the
 * session's bind type ids, and each row map carries "id", "icon" and "name". submitOrder reads the
 * "id" back from the selected row, and each callback of the report returns to the previous screen.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ButtonStyleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentPayReplenishment extends BaseLanguageFragment {

    private static final String TAG = "---FragmentPayReplenishment---";

    @ViewMapping(str_ID = "global_lib_pay_rep_header", type = "id")
    SdkHeadTitleView mPayRepTitleView;
    @ViewMapping(str_ID = "global_pay_type_spinner", type = "id")
    Spinner mPayTypeSpinner;
    @ViewMapping(str_ID = "global_order_hint", type = "id")
    ImageView mOrderHint;
    @ViewMapping(str_ID = "global_edit_order", type = "id")
    EditText mEditOrder;
    @ViewMapping(str_ID = "global_order_replenishment_cancel", type = "id")
    Button mOrderCancel;
    @ViewMapping(str_ID = "global_order_replenishment_ensure", type = "id")
    Button mOrderEnsure;

    /**
     * Set once in setViews; submitOrder and its callbacks read the uid and token from it.
     */
    private UserInfo mCurrentUserInfo;

    @Override
    protected String getLayoutId() {
        return "global_fragment_pay_replenishment";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void refreshViewForLanguageChanged(Context ctx) {

    }

    /**
     * On a null session user this returns before the title, spinner and click listeners are set
     * up, so the confirm button is never wired on that path.
     */
    private void setViews() {
        mCurrentUserInfo = SdkSessionManager.getInstance().getUserInfo();
        if (mCurrentUserInfo == null) {
            Logger2.info(TAG + "empty userinfo invalid status, back");
            finishSelf();
            return;
        }

        mPayRepTitleView.setTitleText(ResourceIds.getString(mActivity, "global_lib_center_replenishment_item"));
        mPayRepTitleView.setRightVisibility(View.VISIBLE);
        // Only the close action leaves the screen; the back callback is left empty.
        mPayRepTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {
                goBack();
            }

            @Override
            public void clickNavBack() {
            }
        });

        initSpinner();
        initOnClickAction();
    }

    private void initSpinner() {

        // SimpleAdapter binds "icon" to the row's icon view and "name" to its text view. "id" is
        // not bound to any view but stays in each map, so submitOrder can read it from the
        // selected item.
        List<Map<String, Object>> fruits = generatePayType();
        SimpleAdapter adapter = new SimpleAdapter(mActivity, fruits, ResourceIds.getLayout(mActivity,
            "global_item_pay_type"),
            new String[] {
                "icon", "name"
            }, new int[] {
            ResourceIds.getId(mActivity, "global_pay_type_icon"), ResourceIds.getId(mActivity, "global_pay_type_text")
        });

        mPayTypeSpinner.setAdapter(adapter);
    }

    /**
     * Builds one row per bind type id that matches a switch case and logs and drops any other id.
     * For example, ids [1, 5, 22] give two rows, holding ids 1 and 22. A spinner position
     * therefore is not an id, and an empty or all-unsupported list gives an empty spinner.
     */
    private List<Map<String, Object>> generatePayType() {
        List<Integer> bindTypes = SdkSessionManager.getInstance().getBindTypes();
        Map<String, Object> item = null;
        List<Map<String, Object>> payTypes = new ArrayList<>();

        for (int payTypeId : bindTypes) {
            // A fresh map per id keeps rows independent; each holds three keys, so a capacity of 4
            // is enough.
            item = new HashMap<String, Object>(4);
            item.put("id", payTypeId);
            switch (payTypeId) {
                case 1:
                    item.put("icon", ResourceIds.getDrawable(mActivity, "global_lib_login_google_logo"));
                    item.put("name", "Google");
                    payTypes.add(item);
                    break;
                case 2:
                    item.put("icon", ResourceIds.getDrawable(mActivity, "global_lib_ios_logo"));
                    item.put("name", "Appstore");
                    payTypes.add(item);
                    break;
                case 11:
                    item.put("icon", ResourceIds.getDrawable(mActivity, "global_lib_gray_solid_bg"));
                    item.put("name", "Onestore");
                    payTypes.add(item);
                    break;
                case 24:
                    item.put("icon", ResourceIds.getDrawable(mActivity, "global_lib_gray_solid_bg"));
                    item.put("name", "Samsung");
                    payTypes.add(item);
                    break;
                case 22:
                    item.put("icon", ResourceIds.getDrawable(mActivity, "global_lib_gray_solid_bg"));
                    item.put("name", "Xsolla");
                    payTypes.add(item);
                    break;
                case 21:
                    item.put("icon", ResourceIds.getDrawable(mActivity, "global_lib_gray_solid_bg"));
                    item.put("name", "Honor");
                    payTypes.add(item);
                    break;
                default:
                    Logger2.info(TAG + "payTypeId =" + payTypeId + " is not support");
                    break;
            }
        }

        return payTypes;

    }

    private void initOnClickAction() {
        // The hint icon opens FragmentPayReceiptShow with the bundle returned by
        // getPreviousBundle().
        mOrderHint.setOnClickListener(view -> switchFragment(FragmentPayReceiptShow.class, getPreviousBundle()));

        mOrderEnsure.setOnClickListener(view -> submitOrder());

        mOrderCancel.setOnClickListener(view -> goBack());

        // Only afterTextChanged does work: every edit re-evaluates the confirm button.
        mEditOrder.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkConfirmStatus();
            }
        });
    }

    /**
     * Treats whitespace-only input as empty, so "  " gives false and "A1 " gives true, and passes
     * that flag to ButtonStyleUtil.applyPrimaryButtonStyle.
     */
    private void checkConfirmStatus() {
        boolean enableStatus = !TextUtils.isEmpty(mEditOrder.getText().toString().trim());
        ButtonStyleUtil.applyPrimaryButtonStyle(mActivity, mOrderEnsure, enableStatus);
    }

    private void submitOrder() {
        // The begin event is recorded before the selection check, so it is logged even when the
        // method returns early below.
        RecordProvider.getSdkRecordWriter().recordEventWithOptionalUid("sdkSelSupAppBegin",
            mCurrentUserInfo.getUid());
        // The order text is sent as entered; the trim is applied only in checkConfirmStatus.
        String orderNum = mEditOrder.getText().toString();

        // The selected row carries its own pay type id (rows skip unsupported ids).
        Object selectedItem = mPayTypeSpinner.getSelectedItem();
        // getSelectedItem is null when the adapter has no rows, i.e. when no bind type id was
        // supported.
        if (selectedItem == null) {
            Logger2.info(TAG + "submitOrder no pay type selected");
            return;
        }
        // The cast relies on generatePayType storing an Integer under "id"; the server receives
        // that id, not the spinner position.
        int payType = (Integer) ((Map<String, Object>) selectedItem).get("id");

        Logger2.info(TAG + "submitOrder payType=" + payType);
        UserApi.reportPay(mActivity, payType, orderNum, mCurrentUserInfo.getUid(), mCurrentUserInfo.getToken(),
            new BaseObserver(mActivity) {
                // Failures record an error event with the server message and still go back.
                @Override
                protected void onError(int code, String errorMsg) {
                    RecordProvider.getSdkRecordWriter().recordEventWithError("sdkSelSupAppError",
                        mCurrentUserInfo.getUid(), errorMsg);
                    FragmentPayReplenishment.this.goBack();
                }

                // Overriding onNext without calling super replaces BaseObserver's own handling of
                // a response; whether onSuccess is still reached is decided there.
                @Override
                public void onNext(Object response) {
                    FragmentPayReplenishment.this.goBack();
                }

                @Override
                protected void onSuccess(Object response) {
                    RecordProvider.getSdkRecordWriter().recordEventWithOptionalUid("sdkSelSupAppSuccess",
                        mCurrentUserInfo.getUid());
                    FragmentPayReplenishment.this.goBack();
                }

                @Override
                protected String setTag() {
                    return FragmentPayReplenishment.this.mActivity.toString();
                }
            });
    }

}
