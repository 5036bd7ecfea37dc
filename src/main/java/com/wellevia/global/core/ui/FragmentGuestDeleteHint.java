/*
 * Shows a confirmation dialog for deleting a guest and, on confirm, sends the request for the user
 * currently held by SdkSessionManager. onInitData reads the delete mode from the fragment
 * arguments, and setUpView wires confirm to goDeleteGuest and cancel to onBackPressed. In mode 0
 * the UserApi reply decides what follows: when the session user's type is "0", that account is
 * removed from the local account store and logged out; any other user returns to the previous
 * screen with refresh flags. Mode 1 sends nothing and just goes back.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.ui.base.BaseConfirmFragment;

public class FragmentGuestDeleteHint extends BaseConfirmFragment {
    private static final String TAG = "---FragmentGuestDeleteHint---";

    /**
     * Argument key read in onInitData; because getInt returns 0 for a missing key, an absent value
     * selects DELETE_TYPE_BY_NDID.
     */
    public static final String DELETE_TYPE = "delete_type";
    public static final int DELETE_TYPE_BY_USER = 1;
    public static final int DELETE_TYPE_BY_NDID = 0;
    private int deleteType = DELETE_TYPE_BY_NDID;

    public FragmentGuestDeleteHint() {
    }

    private void goDeleteGuest() {
        final UserInfo currentUserInfo = SdkSessionManager.getInstance().getUserInfo();

        // With no session user or an empty token the click ends silently: no request, no toast,
        // and the dialog stays open.
        if (currentUserInfo == null || TextUtils.isEmpty(currentUserInfo.getToken())) {
            return;
        }

        if (deleteType == DELETE_TYPE_BY_NDID) {
            // The uid and token come from the UserInfo read above, and the success handler reuses
            // that same object rather than asking the session again.
            UserApi.getUserInfoEx(mActivity, currentUserInfo.getUid(), currentUserInfo.getToken(), new ResponseObserver<Object>(mActivity) {
                @Override
                protected String setTag() {
                    return FragmentGuestDeleteHint.this.toString();
                }

                @Override
                protected void onError(int errorCode, String msg) {
                    Logger2.error("---UIObserver---   deleteGuest onError : " + msg);

                    // Only error code -1 shows the network-error toast; every other failure is
                    // just logged.
                    if (errorCode == -1) {
                        ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_net_error_hint"));
                    }
                }

                @Override
                protected void onSuccess(Object data) {
                    Logger2.debug("---UIObserver---   deleteGuest success : " + data.toString());

                    ToastUtils.show(ResourceIds.getString(mActivity, "global_lib_guest_delete_success_hint"));

                    // 如果是游客删除自己，需要退出登陆
                    if (String.valueOf(0).equals(currentUserInfo.getType())) {
                        Logger2.debug("---UIObserver---   logout cause guest delete itself");

                        AccountDbManager.getInstance().deleteAccountByUid(currentUserInfo.getUid());

                        // The logout callback runs before clearLoginState, so it is notified while
                        // the session still holds the deleted user.
                        if (SdkSessionManager.getInstance().getLogoutCallback() != null) {
                            SdkSessionManager.getInstance().getLogoutCallback().onLogoutSuccess("delete_user");
                        }

                        SdkSessionManager.getInstance().clearLoginState();
                        finishSelf();
                    } else {
                        // A type other than "0" keeps the session alive; the bundle handed back to
                        // the previous screen gets the two flags below before goBack.
                        Bundle bundle = getPreviousBundle();
                        bundle.putBoolean("isExistGuestCode", false);
                        bundle.putBoolean("user_center_need_refresh", true);

                        goBack(bundle);
                    }
                }
            });
        } else if (deleteType == DELETE_TYPE_BY_USER) {
            Logger2.warn(TAG + "deleteGuest DELETE_TYPE_BY_USER : .... ");
            goBack();
        }
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            // Without arguments deleteType keeps its DELETE_TYPE_BY_NDID default.
            deleteType = getArguments().getInt(DELETE_TYPE);
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void setUpView() {
        String msg = ResourceIds.getString(getActivity(), "global_lib_guest_delete_hint_content");
        String deleteText = ResourceIds.getString(getActivity(), "global_lib_guest_delete_ensure");
        setConfirm(ResourceIds.getString(getActivity(), "global_lib_delete_guest_title"), msg, deleteText);

        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goDeleteGuest();
            }
        });

    }

}
