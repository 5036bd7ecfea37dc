/*
 * Runs an in-app purchase end to end through the store processor that getPayChannel picks from the
 * Constant flags and the library classes present at runtime, falling back to the gateway
 * processor. startPay first asks the processor to consume any pending purchase. Only when there is
 * none does it query the product, create a server order on the matching UserApi endpoint and hand
 * that order id to the processor's startPay. The static isPaying flag blocks a second startPay
 * until a notify method clears it, and those methods also clear payParam and forward the result to
 * the callback stored in SdkSessionManager. openPayUrl instead builds a web pay url from payParam
 * and session data, and addConfirmLogs sends confirmed-order data to the recorders flagged in the
 * server reply.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.wellevia.gateway.core.GWSdkPlatform;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.AndroidDeviceInfo;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.net.observer.DataObserver;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.EncodeUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ConfirmOrderBean;
import com.wellevia.global.core.bean.CreateOrderBean;
import com.wellevia.global.core.bean.Header;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.WebPayUrlHeader;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.pay.PayProcessor;
import com.wellevia.global.core.moudle.pay.PayResult;
import com.wellevia.global.core.moudle.pay.flexion.FlexionPayImpl;
import com.wellevia.global.core.moudle.pay.gatesdk.GateSdkPayImpl;
import com.wellevia.global.core.moudle.pay.honor.HonorPayImpl;
import com.wellevia.global.core.moudle.pay.hw.HuaweiPayManager;
import com.wellevia.global.core.moudle.pay.ru.RuPayImpl;
import com.wellevia.global.core.moudle.pay.samsung.SamsungPayImpl;
import com.wellevia.global.core.moudle.pay.taptap.TapTapPay;
import com.wellevia.global.core.moudle.pay.xsolla.XsollaPayManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.platform.core.BusinessPlatform;
import com.wellevia.global.core.utils.DialogHelper;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PayAssistPlatform {

    /**
     * Set by startPay once a pay begins and cleared only in notifyPayCancel, notifyPaySuccess and
     * notifyPayFail. While it is true, further startPay calls log and return, so a pay path that
     * never reaches a notify method keeps later payments blocked.
     */
    private static boolean isPaying;

    /**
     * Read by openPayUrl, buildTwpUrl and buildGlobalPayUrl. This class never assigns it a value
     * and every notify method resets it to null, so it must be set before openPayUrl runs and
     * still be set when the asynchronous location callback there returns.
     */
    public static PayParam payParam;

    /**
     * Holds one pay request's inputs. useObserverVariant selects the observer class
     * createOrderAndPay uses for the create-order reply: ResponseObserver when true, BaseObserver
     * when false.
     */
    public static class PayParam {
        public Context context;
        public String productId;
        public String gameOrderId;
        public String gameRoleId;
        public String gameServerId;
        public String gameExtraInfo;
        public String extraInfo;
        public IGlobalSdkAPICallback.IPayCallback callback;
        public boolean useObserverVariant;

        public PayParam(Context context, String productId,
                        String gameOrderId, String gameRoleId,
                        String gameServerId, String gameExtraInfo,
                        String extraInfo, IGlobalSdkAPICallback.IPayCallback callback,
                        boolean useObserverVariant) {
            this.context = context;
            this.productId = productId;
            this.gameOrderId = gameOrderId;
            this.gameRoleId = gameRoleId;
            this.gameServerId = gameServerId;
            this.gameExtraInfo = gameExtraInfo;
            this.extraInfo = extraInfo;
            this.callback = callback;
            this.useObserverVariant = useObserverVariant;
        }
    }

    /**
     * Package-level way to end the current pay as cancelled; like failPay, it resets isPaying and
     * payParam before the game callback runs.
     */
    static void cancelPay() {
        notifyPayCancel();
    }

    static void failPay(int code, String message) {
        notifyPayFail(code, message);
    }

    /**
     * Delegates to the processor getPayChannel selects at the moment of the call, as do
     * setAccountId, onActivityResult and onNewIntent.
     */
    public static void initPay(Activity context, InitParam param) {
        getPayChannel().init(context, param);
    }

    public static AndroidDeviceInfo getDeviceInfo(Activity activity) {
        return GWSdkPlatform.getInstance().getGWAndroidDeviceInfo(activity);
    }

    public static void setAccountId(Activity activity, String accountId) {
        getPayChannel().onUserInfo(activity, accountId);
    }

    /**
     * Tests the Constant flags in a fixed order: Honor, Huawei, pay type 4, Xsolla, Samsung,
     * RuStore, TapTap. Five of the seven branches use Class.forName to check that the store
     * library is present; if it is missing, the stack trace is printed and the next flag is tried.
     * The matched processors come from getInstance, but the fallback is a new GateSdkPayImpl on
     * every call.
     */
    private static PayProcessor getPayChannel() {
        if (Constant.isHonorPay(AppContextProvider.getContext())) {
            try {
                // This guard never throws, so whenever the Honor flag is set the Honor processor
                // is returned without any class check and the catch is not reached.
                if (false) {
                    throw (ClassNotFoundException) null;
                }
                return HonorPayImpl.getInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (Constant.isHuaweiPay(AppContextProvider.getContext())) {
            try {
                Class.forName("com.huawei.hms.iap.Iap");
                return HuaweiPayManager.getInstance();
            } catch (ClassNotFoundException classNotFoundException) {
                classNotFoundException.printStackTrace();
            }
        }
        if (Constant.isPayType4(AppContextProvider.getContext())) {
            try {
                Class.forName("com.solsalor.sdk.Flexion");
                return FlexionPayImpl.getInstance();
            } catch (ClassNotFoundException classNotFoundException) {
                classNotFoundException.printStackTrace();
            }
        }
        if (Constant.isXsollaPay(AppContextProvider.getContext())) {
            try {
                Class.forName("com.xsolla.android.store.XStore");
                return XsollaPayManager.getInstance();
            } catch (ClassNotFoundException classNotFoundException) {
                classNotFoundException.printStackTrace();
            }
        }
        if (Constant.isSamsungPay(AppContextProvider.getContext())) {
            try {
                Class.forName("com.samsung.android.sdk.iap.lib.helper.IapHelper");
                return SamsungPayImpl.getInstance();
            } catch (ClassNotFoundException classNotFoundException) {
                classNotFoundException.printStackTrace();
            }
        }
        if (Constant.isRuStorePay(AppContextProvider.getContext())) {
            try {
                // As in the Honor branch, nothing throws here, so the RuStore processor is
                // returned whenever its flag is set.
                if (false) {
                    throw (ClassNotFoundException) null;
                }
                return RuPayImpl.getInstance();
            } catch (ClassNotFoundException classNotFoundException) {
                classNotFoundException.printStackTrace();
            }
        }
        if (Constant.isTaptapPay(AppContextProvider.getContext())) {
            try {
                Class.forName("com.taptap.payment.iap.api.TapTapIAP");
                return TapTapPay.getInstance();
            } catch (ClassNotFoundException classNotFoundException) {
                classNotFoundException.printStackTrace();
            }
        }
        // Reached when no flag matched, or when every matching flag's library class was absent.
        return new GateSdkPayImpl();
    }

    /**
     * Returns true only for a guest session whose gateway pay type is neither 4 nor 5 and where
     * GDPR consent is not recorded. Any session outside guest mode gets false.
     */
    public static boolean isWebPayEnabled(Context context) {
        if (SdkSessionManager.getInstance().isGuestMode()) {
            int pType = Constant.getGatewayPayType(context);
            if (pType == 4 || pType == 5) {
                Logger2.e("---PayAssistPlatform---pType not support webp= " + pType);
                return false;
            }
            return !SdkSessionManager.getInstance().isGdprConsented();
        }
        return false;
    }

    /**
     * context must be an Activity, since it is cast for the consume, query and pay calls. The pay
     * callback is stored before the login check, so it replaces the previous one even when this
     * call returns early. With no user, or with a pay already running, the method returns without
     * calling any callback.
     */
    public static void startPay(Context context, String productId, String gameOrderId,
                                String gameRoleId, String gameServerId, String gameExtraInfo,
                                String extraInfo, IGlobalSdkAPICallback.IPayCallback callback,
                                boolean useObserverVariant) {
        Logger2.i("---PayAssistPlatform---开始支付productId: " + productId);
        SdkSessionManager.getInstance().setPayCallback(callback);
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            Logger2.e("---PayAssistPlatform---支付失败（用户未登录）");
            return;
        }
        String uid = userInfo.getUid();
        if (isPaying) {
            Logger2.i("---PayAssistPlatform---正在支付中......");
            return;
        }
        // Set before the asynchronous consume starts, so a second startPay arriving meanwhile is
        // rejected until a notify method clears the flag.
        isPaying = true;
        // Handles the result of the pre-pay consume. A failure ends the pay with the consume code,
        // and success ends it as a success without creating a new order. Only onNoConsume goes on
        // to query the product and create an order.
        IGWSdkAPICallback.ISdkConsumeCallback iSdkConsumeCallback = new IGWSdkAPICallback.ISdkConsumeCallback() {
            @Override
            public void onConsumeFailure(int i) {
                Logger2.i("---PayAssistPlatform---consumeBeforePay is failed:"
                        + i);
                notifyPayFail(i, "gateway confirm fail");
            }

            @Override
            public void onConsumeSuccess() {
                Logger2.i("---PayAssistPlatform---consumeBeforePay is success.");
                notifyPaySuccess();
            }

            @Override
            public void onNoConsume() {
                // querySkuDetails takes a list, so the single product id is wrapped in a
                // one-element list.
                List<String> productIds = new ArrayList<>();
                productIds.add(productId);

                Logger2.i("---CrsObLog---iSdkConsumeCallback uid=" + uid
                        + " productId=" + productId + " gameOrderId=" + gameOrderId
                        + " gameRoleId=" + gameRoleId + " gameServerId=" + gameServerId
                        + " gameExtraInfo=" + extraInfo);
                queryAndPay(context, gameOrderId, gameRoleId, gameServerId, gameExtraInfo,
                        extraInfo, useObserverVariant, productIds);
            }
        };

        getPayChannel().consume(((Activity) context), userInfo.getUid(), productId,
                iSdkConsumeCallback);
    }

    private static void queryAndPay(Context context, String gameOrderId,
                                    String gameRoleId, String gameServerId,
                                    String gameExtraInfo, String extraInfo,
                                    boolean useObserverVariant, List<String> productIds) {
        // Only the first product returned is used. A null or empty list ends the pay with code 401
        // and no dialog.
        IGWSdkAPICallback.ISdkSkuDetailsCallback callback = new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
            @Override
            public void onQuerySuccess(List<Product> products) {
                if (products != null && !products.isEmpty()) {
                    Product product = products.get(0);
                    createOrderAndPay(context, gameOrderId, gameRoleId,
                            gameServerId, gameExtraInfo, product, extraInfo, useObserverVariant);
                } else {
                    notifyPayFail(401, "error related to Google Play");
                    Logger2.e("---PayAssistPlatform---gameAddCash:QueryProducts is null or empty");
                }
            }

            @Override
            public void onQueryFailure(int i) {
                // PayResult.create turns the store's failure code into the code and message used
                // by both the log and the dialog.
                PayResult result  = PayResult.create(context,i);
                Logger2.e(
                        "---PayAssistPlatform-----gameAddCash--onQueryFailure; code = "
                                + result.code
                                + ", errorMsg = "
                                + result.message);
                // The pay is ended only after the user confirms the error dialog, so isPaying
                // stays true while the dialog is showing.
                DialogHelper.showErrorDialog(context, result.code, result.message, new DialogHelper.ErrorDialogCallback() {
                    @Override
                    public void onConfirm() {
                        notifyPayFail(result.code, result.message);
                    }
                });
            }
        };

        getPayChannel().querySkuDetails(((Activity) context), productIds, true,
                callback);
    }

    private static void createOrderAndPay(Context context, String gameOrderId,
                                          String gameRoleId, String gameServerId,
                                          String gameExtraInfo, Product product,
                                          String extraInfo, boolean useObserverVariant) {

        // Both observer variants send errors to handlePayError and success to
        // payAfterOrderCreated, and both tag the request with the context's string form; they
        // differ only in their base class.
        DataObserver<CreateOrderBean> callback;
        if (useObserverVariant) {
            callback = new ResponseObserver<CreateOrderBean>(context) {
                @Override
                protected void onError(int code, String errorMsg) {
                    handlePayError(context, code, errorMsg);
                }

                @Override
                protected String setTag() {
                    return context.toString();
                }

                @Override
                protected void onSuccess(CreateOrderBean bean) {
                    payAfterOrderCreated(bean, context, product, gameOrderId, gameRoleId, gameServerId);
                }
            };
        } else {
            callback = new BaseObserver<CreateOrderBean>(context) {
                @Override
                protected void onError(int code, String errorMsg) {
                    handlePayError(context, code, errorMsg);
                }

                @Override
                protected String setTag() {
                    return context.toString();
                }

                @Override
                protected void onSuccess(CreateOrderBean bean) {
                    payAfterOrderCreated(bean, context, product, gameOrderId, gameRoleId, gameServerId);
                }
            };
        }

        // The user is read again here rather than passed in from startPay. If it is now null,
        // session and request details are logged and the observer is given an exception instead of
        // a request being sent.
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {

            StringBuilder info = new StringBuilder("---CrsObLog---=================collect pay info========start==========\n");
            info.append("MemoryCacheManager isInit=" + SdkSessionManager.getInstance().isKeepLoggedIn()).append("\n");
            if (SdkSessionManager.getInstance().getRoleInfo() != null) {
                info.append("role info=").append(SdkSessionManager.getInstance().getRoleInfo().toString()).append("\n");
            }
            if (SdkSessionManager.getInstance().getThirdInfo() != null) {
                info.append("ThirdInfo=").append(SdkSessionManager.getInstance().getThirdInfo().toString()).append("\n");
            }
            info.append("method params = ")
                    .append("gameOrderId:").append(gameOrderId)
                    .append(" gameRoleId:").append(gameRoleId)
                    .append(" gameServerId:").append(gameServerId)
                    .append(" gameExtraInfo:").append(extraInfo).append("\n");
            if (product != null) {
                info.append(product.toString());
            } else {
                info.append(" product:product is null");
            }
            info.append("\n---CrsObLog---=================collect pay info========end==========\n");
            Logger2.i(info.toString());

            // The missing user is reported through the observer rather than by calling
            // notifyPayFail directly.
            callback.onError(new Exception("userInfo is null"));
            return;
        }
        // Each channel uses its own order endpoint, checked in a different order than
        // getPayChannel. In the gateway branch only pay types 0 and 1 create an order. Any other
        // type sends no request and is reported through the observer's onError path.
        if (Constant.isHuaweiPay(context)) {
            UserApi.createCardOrder(context, userInfo.getUid(), gameOrderId,
                    gameRoleId, gameServerId, gameExtraInfo,
                    product.getPrice(), product.getCurrency(),
                    product.getProductId(), product.getTitle(),
                    userInfo.getToken(), extraInfo, callback);
        } else if (Constant.isHonorPay(context)) {
            UserApi.createRecordOrder(context, userInfo.getUid(), gameOrderId,
                    gameRoleId, gameServerId, gameExtraInfo,
                    product.getPrice(), product.getCurrency(),
                    product.getProductId(), product.getTitle(),
                    userInfo.getToken(), extraInfo, callback);
        } else if (Constant.isPayType4(context)) {
            UserApi.createStoreOrder(context, userInfo.getUid(), gameOrderId,
                    gameRoleId, gameServerId, gameExtraInfo,
                    product.getPrice(), product.getCurrency(),
                    product.getProductId(), product.getTitle(),
                    userInfo.getToken(), extraInfo, callback);
        } else if (Constant.isXsollaPay(context)) {
            UserApi.createGooglePayOrder(context, userInfo.getUid(), gameOrderId,
                    gameRoleId, gameServerId, gameExtraInfo,
                    product.getPrice(), product.getCurrency(),
                    product.getProductId(), product.getTitle(),
                    userInfo.getToken(), extraInfo, callback);
        } else if (Constant.isSamsungPay(context)) {
            UserApi.createPaymentOrder(context, userInfo.getUid(), gameOrderId,
                    gameRoleId, gameServerId, gameExtraInfo,
                    product.getPrice(), product.getCurrency(),
                    product.getProductId(), product.getTitle(),
                    userInfo.getToken(), extraInfo, callback);
        } else if (Constant.isRuStorePay(context)) {
            UserApi.createWebOrder(context, userInfo.getUid(), gameOrderId,
                    gameRoleId, gameServerId, gameExtraInfo,
                    product.getPrice(), product.getCurrency(),
                    product.getProductId(), product.getTitle(),
                    userInfo.getToken(), extraInfo, callback);
        } else if (Constant.isTaptapPay(context)) {
            UserApi.createOverseasOrder(context, userInfo.getUid(), gameOrderId,
                    gameRoleId, gameServerId, gameExtraInfo,
                    product.getPrice(), product.getCurrency(),
                    product.getProductId(), product.getTitle(),
                    userInfo.getToken(), extraInfo, callback);
        } else {
            if (Constant.getGatewayPayType(context) == 0) {
                UserApi.createGameOrder(context, userInfo.getUid(), gameOrderId,
                        gameRoleId, gameServerId, gameExtraInfo,
                        product.getPrice(), product.getCurrency(),
                        product.getProductId(), product.getTitle(),
                        userInfo.getToken(), extraInfo, callback);
            } else if (Constant.getGatewayPayType(context) == 1) {
                UserApi.createSubscriptionOrder(context, userInfo.getUid(), gameOrderId,
                        gameRoleId, gameServerId, gameExtraInfo,
                        product.getPrice(), product.getCurrency(),
                        product.getProductId(), product.getTitle(),
                        userInfo.getToken(), extraInfo, callback);
            } else {
                callback.onError(new Exception("unsupported gateway pay type"));
            }
        }
    }

    /**
     * Honor and Xsolla purchases are started with the SDK order id from the create-order reply,
     * and every other channel uses the gateway order id. The product id and sandbox flag are
     * passed the same way for all channels.
     */
    private static void payAfterOrderCreated(CreateOrderBean bean, Context context,
                                             Product product, String gameOrderId, String gameRoleId,
                                             String gameServerId) {
        if (Constant.isHonorPay(context) || Constant.isXsollaPay(context)) {
            launchPayRequest(((Activity) context),
                    product.getProductId(), bean.getSdkOrderId(),
                    gameOrderId, gameRoleId,
                    gameServerId, bean.getSandbox());
        } else {
            launchPayRequest(((Activity) context), product.getProductId(),
                    bean.getGatewayOrderId(), gameOrderId, gameRoleId,
                    gameServerId, bean.getSandbox());
        }
    }

    /**
     * Code -1 also shows a toast of the global_lib_warm_prompt_hint string, resolved in the app's
     * chosen locale rather than the device default. Every code, including -1, then ends the pay as
     * failed.
     */
    private static void handlePayError(Context context, int code, String errorMsg) {
        if (code == -1) {
            Locale language = LanguageUtil.getAppLocale(context);
            Context languageContext = LanguageUtil.applyLocale(context, language);
            ToastUtils.show(ResourceIds.getString(languageContext, "global_lib_warm_prompt_hint"));
        }
        notifyPayFail(code, errorMsg);
    }

    /**
     * Builds the callback that receives the store result and the request bean the processor pays
     * with. The order id passed in goes to both of them, and the uid in the bean comes from the
     * session user read again here.
     */
    private static void launchPayRequest(Activity activity, String productId,
                                         String gatewayOrderId, String gameOrderId,
                                         String gameRoleId, String gameServerId, int sandbox) {
        UserInfo userInfo = SdkSessionManager
                .getInstance()
                .getUserInfo();
        PayRequestCallback payRequestCallback = new PayRequestCallback(activity, gameOrderId,
                gatewayOrderId, gameRoleId, gameServerId, userInfo);

        PayRequestBean payRequestBean = new PayRequestBean(userInfo.getUid(), productId,
                gatewayOrderId, gameRoleId, gameServerId, sandbox);
        getPayChannel().startPay(activity, payRequestBean, payRequestCallback);
    }

    /**
     * Each notify method clears isPaying and payParam before calling the game's callback, so a
     * callback that immediately starts another pay is not rejected. If no callback is stored, only
     * the state is reset.
     */
    private static void notifyPayCancel() {
        isPaying = false;
        payParam = null;
        //支付取消
        if (SdkSessionManager
                .getInstance().getPayCallback() != null) {
            SdkSessionManager
                    .getInstance().getPayCallback().onPayCancel();
        }
    }

    /**
     * Same reset-then-notify order as notifyPayCancel, reporting success.
     */
    static void notifyPaySuccess() {
        isPaying = false;
        payParam = null;
        //支付成功
        if (SdkSessionManager
                .getInstance().getPayCallback() != null) {
            SdkSessionManager
                    .getInstance().getPayCallback().onPaySuccess();
        }
    }

    /**
     * Same reset-then-notify order as notifyPayCancel, passing the code and message to onPayFail.
     */
    private static void notifyPayFail(int code, String errorMsg) {
        isPaying = false;
        payParam = null;
        //支付失败
        if (SdkSessionManager
                .getInstance().getPayCallback() != null) {
            SdkSessionManager
                    .getInstance().getPayCallback().onPayFail(code, errorMsg);
        }
    }

    /**
     * The result goes to the processor the flags select now, so it reaches the one that started
     * the purchase only while the same flags still hold.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode,
                                        Intent data) {
        getPayChannel().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Rewrites the url according to the first character of the configured appId. A '1' fills the
     * global parameter set plus a country code, a '2' fills the other parameter set, and any other
     * prefix only logs a warning. payParam must be set, with an Activity as its context, because
     * the page is opened on it.
     */
    public static void openPayUrl(String payUrl) {
        Logger2.i("---PayAssistPlatform---payUrl=" + payUrl);
        if (TextUtils.isEmpty(payUrl)) {
            Logger2.e("---PayAssistPlatform---payUrl is null,please check the config");
            return;
        }

        String appId = ConfigResolver.getConfigString(AppContextProvider.getContext(), "appId");
        if (appId.startsWith("1")) {
            // The cached country is used directly when present; otherwise it is fetched through
            // getUserLocationInfo before the url is built.
            String countryAbbr = SdkSessionManager.getInstance().getCachedCountry();
            if (TextUtils.isEmpty(countryAbbr)) {
                BusinessPlatform.getUserLocationInfo(payParam.context,
                        new IGlobalSdkAPICallback.IGetUserLocationInfoCallback() {
                            @Override
                            public void onFinish(HashMap<String, String> stringStringHashMap) {
                                String countryAbbrByNet = stringStringHashMap.get("countryAbbr");
                                Logger2.i("---PayAssistPlatform---countryAbbrByNet = " + countryAbbrByNet);
                                // An empty lookup result is not cached, so the next openPayUrl
                                // tries the lookup again. The url is still built, with an empty
                                // channelGroup value.
                                if (TextUtils.isEmpty(countryAbbrByNet)) {
                                    Logger2.e("---PayAssistPlatform---getUserLocationInfo countryAbbr=null");
                                    countryAbbrByNet = "";
                                } else {
                                    SdkSessionManager.getInstance().setCachedCountry(countryAbbrByNet);
                                }

                                String transPayUrl = buildGlobalPayUrl(payUrl, countryAbbrByNet);
                                // Runs inside the lookup callback, so payParam is read when the
                                // reply arrives, not when openPayUrl was called.
                                GlobalSDKUIPlatform.getInstance()
                                        .openUrlByGame((Activity) payParam.context, transPayUrl, true);
                            }
                        });
            } else {
                String transPayUrl = buildGlobalPayUrl(payUrl, countryAbbr);
                GlobalSDKUIPlatform.getInstance().openUrlByGame((Activity) payParam.context, transPayUrl, true);
            }
        } else if (appId.startsWith("2")) {
            String transPayUrl = buildTwpUrl(payUrl);
            GlobalSDKUIPlatform.getInstance().openUrlByGame((Activity) payParam.context, transPayUrl, true);
        } else {
            Logger2.w("---PayAssistPlatform---payUrl is invalid=" + payUrl);
        }
    }

    // Rebuilds the pay url, filling the known query params with the current pay data.
    private static String buildTwpUrl(String payUrl) {
        // Only a url with exactly one '?' is rewritten. With no '?' or with several, the split
        // length is not 2 and the url is returned unchanged. The parameter order of the template
        // is kept.
        String[] arr1 = payUrl.split("\\?");
        if (arr1.length != 2) {
            Logger2.e("---PayAssistPlatform---twpUrl is invalid=" + payUrl);
            return payUrl;
        }
        String originParams = arr1[1];
        String[] existingParams = originParams.split("&");
        StringBuilder twpUrl = new StringBuilder(arr1[0] + "?");//main url
        for (int i = 0; i < existingParams.length; i++) {
            String[] temp = existingParams[i].split("=");
            // The key and "=" are written before the value is chosen. A skipped or unknown param
            // therefore keeps its key with an empty value. For example, "foo=1&user=2" becomes
            // "foo=&user=<uid>".
            twpUrl.append(temp[0]).append("=");
            // A param whose value itself contains '=' splits into more than two parts and is left
            // with an empty value; for example "a=b=c" becomes "a=".
            if (temp.length > 2) {
                Logger2.w("---PayAssistPlatform---invalid existingParams[" + i + "] =" + existingParams[i]);
                twpUrl.append("&");
            } else if ("game".equals(temp[0])) {
                twpUrl.append(ConfigResolver.getConfigString(payParam.context, "appId")).append("&");
            } else if ("goodsType".equals(temp[0])) {
                twpUrl.append(payParam.productId).append("&");
            } else if ("orderNum".equals(temp[0])) {
                twpUrl.append(payParam.gameOrderId).append("&");
            } else if ("productId".equals(temp[0])) {
                twpUrl.append(payParam.productId).append("&");
            } else if ("user".equals(temp[0])) {
                // Reads the uid from the session user, so a user must be logged in when this runs.
                twpUrl.append(SdkSessionManager.getInstance().getUserInfo().getUid()).append("&");
            } else if ("roleid".equals(temp[0])) {
                twpUrl.append(payParam.gameRoleId).append("&");
            } else if ("zone".equals(temp[0])) {
                twpUrl.append(payParam.gameServerId).append("&");
            } else if ("wtype".equals(temp[0])) {
                // wtype is always written as 1, whatever the template held.
                twpUrl.append("1&");
            } else if ("headerdata".equals(temp[0])) {
                // headerdata is filled with the WebPayUrlHeader JSON after passing it through
                // EncodeUtil.encode.
                twpUrl.append(EncodeUtil.encode(WebPayUrlHeader.getHeaderJson())).append("&");
            } else {
                Logger2.w("---PayAssistPlatform---no handle param existingParams[" + i + "] invalid=" + existingParams[i]);
                twpUrl.append("&");
            }
        }
        // Drops the last character, the trailing "&" of the last param.
        twpUrl.deleteCharAt(twpUrl.length() - 1);
        return twpUrl.toString();
    }

    /**
     * Each flag in the confirm reply that equals 1 sends one or more records, and the flags are
     * independent, so one confirmation can produce several records. firstConfirm == 1 sends two: a
     * first-pay record and a record with the product id and the Facebook log currency. A null
     * reply or no logged-in user records nothing.
     */
    static void addConfirmLogs(ConfirmOrderBean bean, String gameOrderId, String orderId,
                               String gameRoleId, String gameServerId) {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (bean != null && userInfo != null) {
            if (bean.getFirstConfirm() == 1) {
                RecordProvider.getSdkRecorder().trackFirstPay(
                        userInfo.getUid(), gameRoleId, gameServerId
                );
                RecordProvider.getSdkRecorder().trackContentCurrency(
                        userInfo.getUid(),
                        gameRoleId,
                        gameServerId,
                        bean.getProductId(),
                        bean.getFacebookLogCurrency()
                );
            }
            // Each of the remaining flags pairs its own amount and currency fields from the reply
            // with the uid, role, server, product and both order ids.
            if (bean.getAddAfLog() == 1) {
                RecordProvider.getSdkRecorder().trackPurchase(
                        userInfo.getUid(),
                        gameRoleId,
                        gameServerId,
                        bean.getProductId(),
                        gameOrderId,
                        orderId,
                        bean.getAfLogAmount(),
                        bean.getAfLogCurrency()
                );
            }
            if (bean.getAddFacebookLog() == 1) {
                RecordProvider.getSdkRecorder().trackPaymentSuccess(
                        userInfo.getUid(),
                        gameRoleId,
                        gameServerId,
                        bean.getProductId(),
                        gameOrderId,
                        orderId,
                        bean.getFacebookLogAmount(),
                        bean.getFacebookLogCurrency()
                );
            }
            if (bean.getAddAdjustLog() == 1) {
                RecordProvider.getSdkRecorder().trackRefund(
                        userInfo.getUid(),
                        gameRoleId,
                        bean.getProductId(),
                        gameServerId,
                        gameOrderId,
                        orderId,
                        bean.getAdjustLogAmount(),
                        bean.getAdjustLogCurrency()
                );
            }
            if (bean.getAddTiktokLog() == 1) {
                RecordProvider.getSdkRecorder().trackSubscription(
                        userInfo.getUid(),
                        gameRoleId,
                        gameServerId,
                        bean.getProductId(),
                        gameOrderId,
                        orderId,
                        bean.getTiktokLogAmount(),
                        bean.getTiktokLogCurrency()
                );
            }
        }
    }

    public static void onNewIntent(Intent intent) {
        getPayChannel().onNewIntent(intent);
    }

    /**
     * Product lookup for the game, independent of isPaying. The processor's failure code is
     * dropped because the game callback's onQueryFail takes no arguments.
     */
    public static void queryProducts(Activity context, List<String> productIds,
                                     boolean useBackup,
                                     IGlobalSdkAPICallback.IGetProductsCallback callback) {
        IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback = new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
            @Override
            public void onQuerySuccess(List<Product> list) {
                callback.onQuerySuccess(list);
            }

            @Override
            public void onQueryFailure(int i) {
                callback.onQueryFail();
            }
        };
        getPayChannel().querySkuDetails(context, productIds, useBackup, skuDetailsCallback);
    }

    // Rebuilds the pay url, filling the known query params with the current pay data.
    private static String buildGlobalPayUrl(String payUrl, String channelGroup) {
        String[] arr1 = payUrl.split("\\?");
        if (arr1.length != 2) {
            Logger2.e("---PayAssistPlatform---global is invalid=" + payUrl);
            return payUrl;
        }
        String originParams = arr1[1];
        String[] existingParams = originParams.split("&");
        StringBuilder globalUrl = new StringBuilder(arr1[0] + "?");//main url
        for (int i = 0; i < existingParams.length; i++) {
            String[] temp = existingParams[i].split("=");
            globalUrl.append(temp[0]).append("=");
            if (temp.length > 2) {
                Logger2.w("---PayAssistPlatform---invalid existingParams[" + i + "] =" + existingParams[i]);
                globalUrl.append("&");
            } else if ("appid".equals(temp[0])) {
                globalUrl.append(ConfigResolver.getConfigString(payParam.context, "appId")).append("&");
            } else if ("uid".equals(temp[0])) {
                globalUrl.append(SdkSessionManager.getInstance().getUserInfo().getUid()).append("&");
            } else if ("roleid".equals(temp[0])) {
                globalUrl.append(payParam.gameRoleId).append("&");
            } else if ("serverid".equals(temp[0])) {
                globalUrl.append(payParam.gameServerId).append("&");
            } else if ("productid".equals(temp[0])) {
                globalUrl.append(payParam.productId).append("&");
            } else if ("appOrderId".equals(temp[0])) {
                globalUrl.append(payParam.gameOrderId).append("&");
            } else if ("local".equals(temp[0])) {
                // local is filled with the locale tag of the app's chosen locale, not the template
                // value.
                globalUrl.append(LanguageUtil.getLocaleTag(LanguageUtil.getAppLocale(payParam.context))).append("&");
            } else if ("channelGroup".equals(temp[0])) {
                globalUrl.append(channelGroup).append("&");
            } else if ("headerData".equals(temp[0])) {
                globalUrl.append(EncodeUtil.encode(Header.getHeaderJson())).append("&");
            } else if ("extraInfo".equals(temp[0])) {
                // An empty extraInfo keeps the param in the url with an empty value.
                if (!TextUtils.isEmpty(payParam.extraInfo)) {
                    globalUrl.append(payParam.extraInfo).append("&");
                } else {
                    Logger2.w("---PayAssistPlatform---gameExtraInfo is empty");
                    globalUrl.append("&");
                }
            } else if ("token".equals(temp[0])) {
                // token is the session user's token, read at build time like uid.
                globalUrl.append(SdkSessionManager.getInstance().getUserInfo().getToken()).append("&");
            } else {
                Logger2.w("---PayAssistPlatform---no handle param existingParams[" + i + "] invalid=" + existingParams[i]);
                globalUrl.append("&");
            }
        }
        // Drops the trailing "&" added after the last param, as buildTwpUrl does.
        globalUrl.deleteCharAt(globalUrl.length() - 1);
        return globalUrl.toString();
    }

}
