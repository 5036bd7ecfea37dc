/*
 * Holds the SDK's single initialization flag and carries out the calls forwarded by the public
 * GWSdkPlatform and GWHidePlatform front ends. init validates InitParam, starts DFGA reporting,
 * configures logging, fills the shared SdkConfig and initializes the pay manager; only if every
 * step completes does initialized become true. Payment, order, consume and product calls first
 * pass checkInitialized, which shows a toast and logs instead of proceeding. The pay manager is
 * obtained from PayManagerFactory for PayTypeUtil's pay type on each call, while order creation
 * goes to OrderApi by the payType argument.
 */
package com.wellevia.gateway.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellevia.gateway.core.bean.AndroidDeviceInfo;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.gateway.core.network.OrderApi;
import com.wellevia.gateway.core.network.ResultObserver;
import com.wellevia.gateway.core.pay.PayManagerFactory;
import com.wellevia.gateway.core.tracking.DfgaReporter;
import com.wellevia.gateway.core.util.DebugSwitchUtil;
import com.wellevia.gateway.core.util.DeviceInfoUtil;
import com.wellevia.gateway.core.util.LogUtil2;
import com.wellevia.gateway.core.util.PayTypeUtil;

import java.util.List;

public class CorePlatform {
    private CorePlatform() {
    }

    private static final CorePlatform INSTANCE = new CorePlatform();

    /**
     * Becomes true only at the end of a complete init. Any rejected check in a later init sets it
     * back to false.
     */
    private boolean initialized = false;

    public static CorePlatform getInstance() {
        return INSTANCE;
    }

    /**
     * Returns whether init has succeeded. If not, it shows a short toast and logs an error
     * containing the caller's label, so each caller simply returns.
     */
    private boolean checkInitialized(Context context, String method) {
        if (!initialized) {
            Toast.makeText(context, method + "GateWaySdk initialization fail", Toast.LENGTH_SHORT).show();
            LogUtil2.error("CorePlatform---" + method + "--GateWaySdk initialization fail");

            return false;
        } else {
            return true;
        }
    }

    AndroidDeviceInfo getDeviceInfo(Context context) {
        return DeviceInfoUtil.buildDeviceInfo(context);
    }

     /**
      * Each rejected check sets initialized to false and shows a toast, so a failed re-init also
      * disables an SDK that was previously working.
      */
     void init(Activity activity, InitParam initParam) {
        if (activity == null || initParam == null) {
            initialized = false;
            Toast.makeText(activity, "activity or initParam can't be null !", Toast.LENGTH_SHORT).show();

            return;
        }

        if (TextUtils.isEmpty(initParam.getDeviceId())) {
            initialized = false;
            Toast.makeText(activity, "GateWaySDk init fail:deviceId can't be null or empty!", Toast.LENGTH_SHORT).show();

            return;
        }

        if (TextUtils.isEmpty(initParam.getDomain())) {
            initialized = false;
            Toast.makeText(activity, "GateWaySDk init fail:GateDomain Url can't be null or empty.", Toast.LENGTH_SHORT).show();

            return;
        }

        // getDfgaParam() is used without a null check, so InitParam must carry DFGA parameters.
        if (TextUtils.isEmpty(initParam.getDfgaParam().getClientLogDomain())) {
            initialized = false;
            Toast.makeText(activity, "GateWaySDk init fail:Dfga client Url can't be null or empty.", Toast.LENGTH_SHORT).show();

            return;
        }

        // getLogXDomains() must be non-null; only an empty array is rejected with a toast.
        if (initParam.getDfgaParam().getLogXDomains().length == 0) {
            initialized = false;
            Toast.makeText(activity, "GateWaySDk init fail:Dfga logx Url can't be null or empty.", Toast.LENGTH_SHORT).show();

            return;
        }

        // 初始化 DFGA
        DfgaReporter.initSdk(activity, initParam.getAppId(), initParam.getDfgaParam(), initParam.isDebug());

        LogUtil2.setTag("GateWay");
        LogUtil2.enableLog(initParam.isDebug());
        SdkConfig.getInstance().setDomain(initParam.getDomain());
        SdkConfig.getInstance().setAppId(String.valueOf(initParam.getAppId()));
        SdkConfig.getInstance().setPrivateKey(initParam.getPrivateKey());
        SdkConfig.getInstance().setAppId(initParam.getDeviceId());
        // SdkConfig gets the application context rather than the Activity, so the stored context
        // is not tied to this activity's lifetime.
        SdkConfig.getInstance().setContext(activity.getApplicationContext());
        PayManagerFactory.create(PayTypeUtil.getPayType(activity)).init(activity);
        // Reached only after every check and the pay-manager init return normally; an exception in
        // any of them leaves initialized unchanged.
        initialized = true;
    }

    /**
     * Hands the purchase flow and sdkPayCallback to the pay manager for the device's pay type.
     */
    void doSdkPay(final Activity activity, final String productId, final String orderId, final String userId, final IGWSdkAPICallback.ISdkPayCallback sdkPayCallback) {
        if (!checkInitialized(activity, "doSdkOrder")) {
            return;
        }

        PayManagerFactory.create(PayTypeUtil.getPayType(activity)).doSdkPay(activity, productId, orderId, userId, sdkPayCallback);
    }

    /**
     * Creates a server order for a completed purchase on the store chosen by payType, not by
     * PayTypeUtil. GOOGLE sends the purchase token and signature; ONE_STORE sends the token
     * without the signature. Both report through isdkOrderCallback, which may be null. An unknown
     * payType is only logged, and the callback is never called.
     */
    void doSdkOrder(final Context context,
                    @PayType int payType,
                    String appId,
                    String sdkUserId,
                    String orderId,
                    String purchaseToken,
                    String signature,
                    Product product,
                    final IGWSdkAPICallback.ISdkOrderCallback isdkOrderCallback) {
        if (!checkInitialized(context, "doSdkOrder")) {
            return;
        }

        switch (payType) {
            case PayType.GOOGLE:
                OrderApi.createGooglePayOrder(context, appId, sdkUserId, orderId, purchaseToken, signature, product, new ResultObserver() {
                    @Override
                    public void onSuccess(Object response) {
                        // The response is cast to String, so a non-String success value would
                        // throw ClassCastException here.
                        notifySuccess((String) response);
                    }

                    @Override
                    public void onFailure(String error) {
                        LogUtil2.error("CorePlatform---createGoogleOrder onFailure: " + error);
                        if (null != isdkOrderCallback) {
                            isdkOrderCallback.onOrderFailure(error);
                        }
                    }

                    public void notifySuccess(String response) {
                        LogUtil2.debug("CorePlatform---createGoogleOrder onSuccess, result is: " + response);
                        if (null != isdkOrderCallback) {
                            isdkOrderCallback.onOrderSuccess(response);
                        }
                    }
                });
                break;
            case PayType.ONE_STORE:
                OrderApi.createOneStoreOrder(context, appId, sdkUserId, orderId, purchaseToken, product, new ResultObserver() {
                    @Override
                    public void onSuccess(Object response) {
                        notifySuccess((String) response);
                    }

                    @Override
                    public void onFailure(String error) {
                        LogUtil2.error("CorePlatform---createOneStoreOrder onFailure: " + error);
                        if (null != isdkOrderCallback) {
                            isdkOrderCallback.onOrderFailure(error);
                        }
                    }

                    public void notifySuccess(String response) {
                        LogUtil2.debug("CorePlatform---createOneStoreOrder onSuccess, result is: " + response);
                        if (null != isdkOrderCallback) {
                            isdkOrderCallback.onOrderSuccess(response);
                        }
                    }
                });
                break;
            default:
                LogUtil2.error("CorePlatform---doSDKOrder don't support payType：" + payType);

                break;
        }
    }

    void consumeBeforePay(Context context, String orderId, String userId, final IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        if (!checkInitialized(context, "consumeBeforePay")) {
            return;
        }

        LogUtil2.debug("CorePlatform---consume before pay!");
        // true marks the consume-before-pay path; loginSuccessConsume passes false with an empty
        // order id.
        PayManagerFactory.create(PayTypeUtil.getPayType(context)).checkConsumeAndSubmit(context, orderId, userId, true, consumeCallback);
    }

    void getPurchaseProducts(final Context context, final List<String> skuIds, final boolean isInApp, final IGWSdkAPICallback.ISdkSkuDetailsCallback SdkQueryProductCallback) {
        if (!checkInitialized(context, "getPurchaseProducts")) {
            return;
        }

        // A null or empty list is answered with error code 40002 without reaching the pay manager.
        // SdkQueryProductCallback must be non-null here.
        if (null == skuIds || skuIds.isEmpty()) {
            // 商品Id列表为空
            SdkQueryProductCallback.onQueryFailure(40002);
        } else {
            PayManagerFactory.create(PayTypeUtil.getPayType(context)).getPurchaseProducts(context, skuIds, isInApp, SdkQueryProductCallback);
        }
    }

    /**
     * 设置 Debug 模式
     *
     * @param isDebug
     */
    void setDebugMode(boolean isDebug) {
        LogUtil2.enableLog(isDebug);
    }

    /**
     * Releases the pay manager and drops the pay callback held in SdkConfig. It runs without the
     * initialization check and does not reset initialized.
     */
    void onDestroy(Context context) {
        PayManagerFactory.create(PayTypeUtil.getPayType(context)).release();

        SdkConfig.getInstance().clearPayCallback();
    }

    void loginSuccessConsume(Context context, String userId) {
        if (!checkInitialized(context, "loginSuccessConsume")) {
            return;
        }

        LogUtil2.debug("CorePlatform---loginSuccessConsume");
        // The empty callback discards every result; this call only starts consumption of
        // outstanding purchases for userId.
        PayManagerFactory.create(PayTypeUtil.getPayType(context)).checkConsumeAndSubmit(context, "", userId, false, new IGWSdkAPICallback.ISdkConsumeCallback() {
            @Override
            public void onConsumeSuccess() {
            }

            @Override
            public void onConsumeFailure(int stateCode) {
            }

            @Override
            public void onNoConsume() {
            }
        });
    }

    /**
     * Only toggles DebugSwitchUtil and needs no prior init.
     */
    void setShowErrorDialog(boolean isShowError) {
        DebugSwitchUtil.setDebugEnabled(isShowError);
    }
}
