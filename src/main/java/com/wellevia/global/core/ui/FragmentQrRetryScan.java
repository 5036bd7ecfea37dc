/*
 * Shows a QR scan failure message with a rescan button, and routes a new scan to the login
 * confirmation or back to this screen. The message comes from the KEY_QR_ERROR argument, or from a
 * default "code does not exist" string. Rescanning opens the platform scanner and leaves this
 * fragment; a non-empty result is checked with UserApi.checkLoginQrcode. The server's exist flag
 * then picks the next fragment, which opens in place while the activity is alive, or through a new
 * ActivityLogin intent otherwise.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.platform.core.PlatformActions;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentQrRetryScan extends BaseLanguageFragment {

    public static final String TAG = "--FragmentQrRetryScan--";
    /**
     * Bundle key for the message shown in mHintContent; requestQrExist fills it when the server
     * reports the code as missing.
     */
    public static final String KEY_QR_ERROR = "qr_scan_error";
    @ViewMapping(str_ID = "global_qr_rescan_btn", type = "id")
    TextView mRescan;

    @ViewMapping(str_ID = "global_qr_error_hint_text", type = "id")
    TextView mHintContent;

    @ViewMapping(str_ID = "global_qr_error_title", type = "id")
    TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the host window to a translucent pixel format before the views are built.
        mActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_qr_retry";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
        staticResUpdate(mTitle, "global_lib_qr_code_scan_failed");
        staticResUpdate(mRescan, "global_lib_qr_code_rescan");
    }

    private void setViews() {
        String errorMsg = null;
        if (getArguments() != null) {
            errorMsg = getArguments().getString(KEY_QR_ERROR);
        }
        // Covers both missing arguments and an empty message with the default tip.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = ResUtils.getString(mActivity, "global_lib_qr_code_no_exist_tip");
        }
        mHintContent.setText(errorMsg);

        mRescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickReScan();
            }
        });
    }

    /**
     * The scanner starts only when a session user exists; with no user the fragment just goes
     * back. An empty scan result is only logged, and failures and cancel show nothing to the user.
     */
    private void onClickReScan() {
        UserInfo currentUserInfo = SdkSessionManager.getInstance().getUserInfo();
        if (currentUserInfo != null) {
            PlatformActions.scanQRCode(mActivity, new IGlobalSdkAPICallback.IQrScanResultCallback() {

                @Override
                public void onSuccess(String qrData) {
                    if (!TextUtils.isEmpty(qrData)) {
                        requestQrExist(qrData);
                    } else {
                        Logger2.error(TAG + "scan qr empty, invalid status");
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    Logger2.error(TAG + code + message);
                }

                @Override
                public void cancel() {

                }

            });
        }
        // Runs right after the scanner is launched, not after its result, so this fragment has
        // already left when requestQrExist gets its reply.
        goBack();
    }

    private void requestQrExist(final String qrCode) {
        UserApi.checkLoginQrcode(mActivity, qrCode, new ResponseObserver<GuestCodeExist>(mActivity) {

            @Override
            protected String setTag() {
                return FragmentQrRetryScan.this.mActivity.toString();
            }

            @Override
            protected void onError(int code, String msg) {
                Logger2.error(TAG + "requestQrExist onError : " + msg);
                if (code == -1) {
                    ToastUtils.show(ResUtils.getString(FragmentQrRetryScan.this.mActivity, "global_lib_warm_prompt_hint"));
                }
            }

            @Override
            protected void onSuccess(GuestCodeExist data) {
                Logger2.info(TAG + "requestQrExist success : " + data.toString());
                Bundle bundle = getPreviousBundle();
                // exist为1存在 为0不存在
                if (data.getExist() == 1) {
                    // The verified code goes under FragmentQrLoginConfirm's key, which is where
                    // that screen's onInitData reads it from.
                    bundle.putString(FragmentQrLoginConfirm.KEY_QR_RESULT, qrCode);
                    // A finishing or destroyed activity can no longer switch fragments, so the
                    // same target and bundle go to a new ActivityLogin intent instead.
                    if (!FragmentQrRetryScan.this.mActivity.isFinishing() && !FragmentQrRetryScan.this.mActivity.isDestroyed()) {
                        switchFragment(FragmentQrLoginConfirm.class, bundle);
                    } else {
                        Logger2.info(TAG + "scanCodeLogin success : 1");
                        Intent intent = ActivityLogin.getIntent(FragmentQrRetryScan.this.mActivity, FragmentQrLoginConfirm.class, bundle);
                        FragmentQrRetryScan.this.mActivity.startActivity(intent);
                    }
                } else {
                    // Any exist value other than 1 reopens this screen with the "does not exist"
                    // tip as its message.
                    bundle.putString(FragmentQrRetryScan.KEY_QR_ERROR, ResUtils.getString(FragmentQrRetryScan.this.mActivity, "global_lib_qr_code_no_exist_tip"));
                    if (!FragmentQrRetryScan.this.mActivity.isFinishing() && !FragmentQrRetryScan.this.mActivity.isDestroyed()) {
                        switchFragment(FragmentQrRetryScan.class, bundle);
                    } else {
                        Logger2.info(TAG + "scanCodeLogin success : 0");
                        Intent intent = ActivityLogin.getIntent(FragmentQrRetryScan.this.mActivity, FragmentQrRetryScan.class, bundle);
                        FragmentQrRetryScan.this.mActivity.startActivity(intent);
                    }
                }
            }
        });
    }
}
