/*
 * Runs in-app payment and recovery of unconsumed purchases through HonorIapApi, reporting each
 * step to the SDK record writer. startPay saves the order, product and uid in fields, queries the
 * product, creates an order intent carrying a JSON payload, and launches it with request code
 * 1001. The host must forward onActivityResult so the result can be parsed, verified on the server
 * and then consumed, finishing on payCallback. consume first makes sure the service is in place,
 * then checks the environment, finds an unconsumed owned purchase and runs the same
 * verify-then-consume chain, finishing on consumeCallback. Both flows share the instance fields,
 * so a later call overwrites the stored ids and callbacks.
 */
package com.wellevia.global.core.moudle.pay.honor;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.hihonor.gamecenter.gcjointoperationsdk.bean.ApkDownloadInfoBean;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceCheckListener;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceInstallListener;
import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.sdk.bean.ConsumeResult;
import com.hihonor.iap.sdk.bean.IsEnvReadyResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfo;
import com.hihonor.iap.sdk.bean.ProductInfoResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentResult;
import com.hihonor.iap.sdk.bean.PurchaseProductInfo;
import com.hihonor.iap.sdk.bean.PurchaseResultInfo;
import com.hihonor.iap.sdk.tasks.OnFailureListener;
import com.hihonor.iap.sdk.tasks.OnSuccessListener;
import com.hihonor.iap.sdk.utils.IapUtil;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.PayProcessor;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.BaseObserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HonorPayImpl implements PayProcessor {
    private final String logTag = "---HonorImpl---";

    /**
     * The holder class creates the shared instance the first time getInstance touches it.
     */
    public static class SingletonHolder {
        static HonorPayImpl instance = new HonorPayImpl();
    }

    /**
     * Set only by startPay. It is read by the payload builder, onActivityResult and the record
     * calls, so records written by the consume flow carry whatever the last payment stored.
     */
    private String gatewayOrderId = "";
    private String productId = "";
    private String uid = "";
    /**
     * Set by startPay. Every payment outcome reaches it through handlePaySuccess, handlePayFailure
     * or handlePayCancel, each of which skips the call when it is null.
     */
    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    /**
     * Set by consume and checkAndStartConsume. The consume outcome helpers skip it when it is
     * null.
     */
    private IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;

    public HonorPayImpl() {

    }

    public static HonorPayImpl getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * No setup is needed, because HonorIapApi obtains a client on every call.
     */
    @Override
    public void init(Activity activity, InitParam param) {

    }

    @Override
    public void onUserInfo(Activity activity, String origin) {

    }

    /**
     * Records the start of the query, then maps each returned ProductInfo to a gateway Product.
     * Missing ids are reported before onQuerySuccess fires. On failure, the SDK error code is
     * recorded and passed to onQueryFailure unchanged.
     */
    @Override
    public void querySkuDetails(Activity activity, List<String> productIds, boolean isSandBox, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        // productIds must not be null, because toString is called on it here and again in the
        // listeners.
        RecordProvider.getSdkRecordWriter().recordBeginGetProducts("Honor", productIds.toString());

        OnSuccessListener<ProductInfoResult> onSuccessListener = new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult productInfoResult) {
                List<ProductInfo> productInfos = productInfoResult.getProductInfos();

                Logger2.error(productInfos.toString());
                List<com.wellevia.gateway.core.bean.Product> result = new ArrayList<>();
                for (ProductInfo item : productInfos) {
                    com.wellevia.gateway.core.bean.Product productInfo = new com.wellevia.gateway.core.bean.Product();
                    productInfo.setProductId(item.getProductId());
                    productInfo.setDesc(item.getProductDesc());
                    productInfo.setCurrency(item.getCurrency());
                    // The raw value of getOriginalMicroPrice is stored as digits, so for example
                    // 6990000 becomes "6990000". The display string from getPrice goes to
                    // symbolPrice instead.
                    productInfo.setPrice("" + String.valueOf(item.getOriginalMicroPrice()));
                    productInfo.setSymbolPrice(item.getPrice());
                    productInfo.setTitle(item.getProductName());
                    result.add(productInfo);
                }
                reportMissingProducts(productIds, productInfos);
                callback.onQuerySuccess(result);
            }
        };

        OnFailureListener onFailureListener = new OnFailureListener() {
            @Override
            public void onFailure(ApiException e) {
                Logger2.error(logTag + "query product error code:" + e.getErrorCode() + "  message:" + e.getMessage());
                int errorCode = e.getErrorCode();
                RecordProvider.getSdkRecordWriter().recordQueryProductError("Honor", productIds.toString(), Integer.toString(errorCode));
                callback.onQueryFailure(errorCode);
            }
        };
        HonorIapApi.queryProductInfo(activity, productIds, onSuccessListener, onFailureListener);
    }

    /**
     * Checks the service through GCJointOperation before looking for purchases. If the check
     * fails, or a required install errors or is cancelled, the consumer gets
     * onConsumeFailure(80107). Otherwise the flow continues in checkAndStartConsume.
     */
    @Override
    public void consume(final Activity activity, final String uid, final String productId, final IGWSdkAPICallback.ISdkConsumeCallback callback) {

        // The callback is stored before the check so that every failure path in the listeners
        // below can reach it through handleConsumeFailure.
        consumeCallback = callback;

        GCJointOperation.Companion.get().updateHonorService(activity, true, new OnHonorServiceCheckListener() {
            @Override
            public void onFail(String message) {
                Logger2.error(logTag + message);
                handleConsumeFailure(80107);
            }

            @Override
            public void onSuccess(boolean isNeedToDownload, ApkDownloadInfoBean apkDownloadInfoBean) {

                if (isNeedToDownload) {
                    // The consume flow continues only when the install listener reports success;
                    // onActivityResult passes install results on to dealInstallResult.
                    GCJointOperation.Companion.get().setApkInstallNotify(new OnHonorServiceInstallListener() {
                        @Override
                        public void onSuccess() {
                            Logger2.debug(logTag + "ApkInstall: onSuccess");
                            checkAndStartConsume(activity, productId, uid, false, callback);

                        }

                        @Override
                        public void onError() {
                            handleConsumeFailure(80107);
                            Logger2.debug(logTag + "ApkInstall: onError");
                        }

                        @Override
                        public void onCancel() {
                            handleConsumeFailure(80107);
                            Logger2.debug(logTag + "ApkInstall: onCancel");
                        }
                    });

                    Logger2.debug(logTag + "honor service apk download apkDownloadInfoBean=" + apkDownloadInfoBean.toString());
                } else {
                    checkAndStartConsume(activity, productId, uid, false, callback);
                }
            }
        });
    }

    /**
     * Calls prepareHonorPay with an empty gateway order id and isPay set to false. As a result,
     * every outcome of this path ends on consumeCallback: no purchase, a verify or consume error,
     * or success.
     */
    private void checkAndStartConsume(Activity activity, String productId, String uid, boolean isPay, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        consumeCallback = callback;
        prepareHonorPay(activity, uid, productId, "", false);

    }

    /**
     * The order id, product id and uid are stored before the query starts, because the later
     * listeners and onActivityResult read them from the fields and not from the bean. Only a
     * single product id is queried.
     */
    @Override
    public void startPay(final Activity activity, PayRequestBean payRequestBean, final IGWSdkAPICallback.ISdkPayCallback callback) {
        payCallback = callback;
        gatewayOrderId = payRequestBean.getGatewayOrderId();
        productId = payRequestBean.getProductId();
        uid = payRequestBean.getUid();
        Logger2.debug(logTag + "gatewayOrderId:" + payRequestBean.getGatewayOrderId());
        List<String> productList = new ArrayList<>();
        productList.add(payRequestBean.getProductId());
        startIapPurchase(activity,
                productList,
                payRequestBean.getGameRoleId(),
                payRequestBean.getGameServerId(), payRequestBean.isSandBox());
    }

    /**
     * The host activity must call this. Every result is first passed to GCJointOperation; only
     * request code 1001, the code used in startIapPurchase, is treated as a payment result.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger2.debug(requestCode + "  " + resultCode);
        GCJointOperation.Companion.get().dealInstallResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // 解析data
                PurchaseResultInfo purchaseResultInfo = IapUtil.parsePurchaseResultInfoFromIntent(data);

                // When the intent yields no parse result, the payment is reported as cancelled and
                // not as failed.
                if (purchaseResultInfo == null) {
                    // 支付取消
                    Logger2.debug(logTag + "onActivityResult:pay cancel");

                    handlePayCancel();
                    return;
                }
                String purchaseProductInfo = purchaseResultInfo.getPurchaseProductInfo();
                try {
                    // 解析PurchaseResultInfo中的PurchaseProductInfo数据
                    PurchaseProductInfo product = JsonUtil.jsonToObject(purchaseProductInfo, PurchaseProductInfo.class);
                    Logger2.error(logTag + product.getPurchaseState());
                    // State 0 is verified against the stored gatewayOrderId with isPay set to
                    // true, and state 4 is treated as a cancel. Any other state becomes the error
                    // code, so for example state 2 yields onPayFailure(2).
                    switch (product.getPurchaseState()) {
                        case 0:
                            Logger2.debug(logTag + "onActivityResult:pay success");
                            String inAppDataSignature = purchaseResultInfo.getPurchaseProductInfoSig();
                            HonorPurchaseData purchaseInfo = new HonorPurchaseData();
                            purchaseInfo.setReceipt(purchaseProductInfo);
                            purchaseInfo.setReceiptSignature(inAppDataSignature);
                            purchaseInfo.setPurchaseToken(product.getPurchaseToken());
                            Logger2.debug(logTag + "gateOrderId:" + gatewayOrderId);
                            verifyOrder(activity, gatewayOrderId, purchaseInfo, true);

                            break;
                        case 4:
                            handlePayCancel();
                            break;
                        default:
                            handlePayFailure(product.getPurchaseState());
                            break;
                    }
                } catch (Throwable t) {
                    Logger2.debug(logTag + "onActivityResult:pay failed:" + t.getMessage());
                    handlePayFailure(-1);
                }
            } else {
                // Any result code other than RESULT_OK is reported as a cancel.
                handlePayCancel();
            }
        }
    }

    /**
     * Copies uid and productId into the fields so the record calls use them, but leaves the
     * gatewayOrderId field unchanged. If the environment check fails, the error goes to the
     * consume callback.
     */
    private void prepareHonorPay(Activity activity, String uid, String productId, String gatewayOrderId, boolean isPay) {
        this.uid = uid;
        this.productId = productId;
        HonorIapApi.checkEnvReady2(activity, new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                restoreOwnedPurchases(activity, productId, gatewayOrderId, isPay);

            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(ApiException e) {
                handleConsumeFailure(e.getErrorCode());
            }
        });
    }

    /**
     * Compares the requested ids with the returned ones. For example, a request for [a, b, c] that
     * returns [a, c] records finish "[a, c]" and invalid "[b]". If nothing is returned, only the
     * invalid record is written, listing every requested id. An id requested twice is listed
     * twice.
     */
    private void reportMissingProducts(List<String> requestedIds, List<ProductInfo> productInfos) {
        List<String> missingIds = new ArrayList<>();
        List<String> returnedNoRrandsIds = new ArrayList<>();
        for (ProductInfo product : productInfos) {
            returnedNoRrandsIds.add(product.getProductId());
        }
        if (!returnedNoRrandsIds.isEmpty()) {
            RecordProvider.getSdkRecordWriter().recordFinishGetProducts("Honor", returnedNoRrandsIds.toString());
        }
        for (String requestedId : requestedIds) {
            if (!returnedNoRrandsIds.contains(requestedId)) {
                missingIds.add(requestedId);
            }
        }
        if (missingIds.isEmpty()) {
            return;
        }

        RecordProvider.getSdkRecordWriter().recordInvalidProductId("Honor", missingIds.toString());
    }

    // 恢复消耗商品
    private void restoreOwnedPurchases(Activity activity, String productId, String gatewayOrderId, boolean isPay) {
        OnSuccessListener<OwnedPurchasesResult> onSuccessListener = new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult ownedPurchasesResult) {
                if (ownedPurchasesResult != null) {
                    Logger2.debug(logTag + "obtainOwnedPurchases:" + ownedPurchasesResult.getPurchaseList().toString());
                    // 检查是否有相同productId未消耗成功的数据
                    HonorPurchaseData purchaseInfo = findMatchingPurchase(ownedPurchasesResult, productId);
                    if (purchaseInfo == null) {
                       if(!isPay){
                           notifyNoConsume();
                       }
                        return;
                    }
                    RecordProvider.getSdkRecordWriter().recordSupplementOrder("Honor", productId, uid);
                    verifyOrder(activity, gatewayOrderId, purchaseInfo, isPay);

                } else {
                    if (isPay) {
                        handlePayFailure(-1);
                    } else {
                        notifyNoConsume();
                    }
                }
            }
        };

        OnFailureListener onFailure = new OnFailureListener() {
            @Override
            public void onFailure(ApiException e) {
                if (isPay) {
                    handlePayFailure(e.getErrorCode());
                } else {
                    handleConsumeFailure(e.getErrorCode());
                }
            }
        };
        HonorIapApi.queryOwnedPurchases(activity, onSuccessListener, onFailure);
    }

    // 验证订单
    private void verifyOrder(Activity activity, String gatewayOrderId, HonorPurchaseData purchaseInfo, boolean isPay) {
        Logger2.debug(logTag + "verifyOrder:orderId:" + gatewayOrderId + "purchaseInfo:" + purchaseInfo.toString());
        UserApi.verifyOtherPurchase(activity, gatewayOrderId, purchaseInfo.getReceipt(), purchaseInfo.getReceiptSignature(), isPay, new BaseObserver<Object>(activity) {
            @Override
            protected String setTag() {
                return activity.toString();
            }

            @Override
            protected void onError(int code, String message) {
                // Both verify outcomes are recorded with the productId and uid fields, not with
                // method parameters.
                RecordProvider.getSdkRecordWriter().recordConfirmOrder("Honor", productId, uid, "failed", message);
                if (isPay) {
                    handlePayFailure(code);
                } else {
                    handleConsumeFailure(code);

                }
            }

            @Override
            protected void onSuccess(Object data) {
                RecordProvider.getSdkRecordWriter().recordConfirmOrder("Honor", productId, uid, "success", "");

                // 校验完成之后消耗purchaseToken
                consumePurchase(activity, purchaseInfo, isPay, gatewayOrderId);
            }
        });
    }

    // 消耗商品
    private void consumePurchase(Activity activity, HonorPurchaseData purchaseInfo, boolean isPay, String gatewayOrderId) {
        Logger2.debug(logTag + "consumeOwnedPurchase start");
        HonorIapApi.consumeProduct(activity, purchaseInfo.getPurchaseToken(), new OnSuccessListener<ConsumeResult>() {
            @Override
            public void onSuccess(ConsumeResult consumeResult) {
                // 已经消耗成功
                RecordProvider.getSdkRecordWriter().recordDeleteOrder("Honor", productId, uid, HonorPayImpl.this.gatewayOrderId, "success", "");
                if (isPay) {
                    handlePaySuccess(gatewayOrderId, purchaseInfo);
                } else {
                    notifyConsumeSuccess();
                }


            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(ApiException e) {
                // 消耗失败
                RecordProvider.getSdkRecordWriter().recordDeleteOrder("Honor", productId, uid, HonorPayImpl.this.gatewayOrderId, "failed", Integer.toString(e.getErrorCode()));
                if (isPay) {
                    handlePayFailure(e.getErrorCode());
                } else {
                    handleConsumeFailure(e.getErrorCode());
                }
            }
        });
    }


    // 遍历所有记录，根据 productId 找到已支付、未消耗的商品
    private HonorPurchaseData findMatchingPurchase(OwnedPurchasesResult result, String productId) {
        HonorPurchaseData purchaseInfo = new HonorPurchaseData();
        List<String> purchaseList = result.getPurchaseList();
        List<String> sigList = result.getSigList();
        // If either list is null, no match is reported; this is the same result as finding
        // nothing.
        if (purchaseList == null || sigList == null) {
            return null;
        }
        // 当 productId 为空时，返回第一条数据
        if (TextUtils.isEmpty(productId) && !purchaseList.isEmpty() && !sigList.isEmpty()) {
            PurchaseProductInfo lastProduct = JsonUtil.jsonToObject(purchaseList.get(0), PurchaseProductInfo.class);
            purchaseInfo.setReceipt(purchaseList.get(0));
            purchaseInfo.setReceiptSignature(sigList.get(0));
            purchaseInfo.setPurchaseToken(lastProduct.getPurchaseToken());
            return purchaseInfo;
        }
        for (int i = 0; i < purchaseList.size(); i++) {
            PurchaseProductInfo product = JsonUtil.jsonToObject(purchaseList.get(i), PurchaseProductInfo.class);
            String sig = sigList.get(i);

            // 关键查询条件：根据 productId 找到已支付、未消耗的商品
            if (product.getPurchaseState() == 0 && productId.equals(product.getProductId())) {
                purchaseInfo.setReceipt(purchaseList.get(i));
                purchaseInfo.setReceiptSignature(sig);
                purchaseInfo.setPurchaseToken(product.getPurchaseToken());
                return purchaseInfo;
            }
        }
        return null;
    }

    private void handleConsumeFailure(int errorCode) {
        Logger2.debug(logTag + "consumeFinish:" + errorCode);
        Logger2.debug(logTag + "Thread: " + Thread.currentThread().getName());
        if (consumeCallback != null) {
            consumeCallback.onConsumeFailure(errorCode);
        }
    }

    private void notifyNoConsume() {
        if (consumeCallback != null) {
            consumeCallback.onNoConsume();
        }
    }

    private void notifyConsumeSuccess() {
        if (consumeCallback != null) {
            consumeCallback.onConsumeSuccess();
        }
    }

    /**
     * The record uses the gatewayOrderId field, while the callback receives the parameter; in the
     * payment flow both carry the same value.
     */
    private void handlePaySuccess(String gatewayOrderId, HonorPurchaseData purchaseInfo) {
        Logger2.debug(logTag + "Thread: " + Thread.currentThread().getName());
        // 上报支付成功
        RecordProvider.getSdkRecordWriter().recordPayResult("Honor", productId, uid, this.gatewayOrderId, "success", "");

        if (payCallback != null) {
            payCallback.onPaySuccess(gatewayOrderId, purchaseInfo);
        }
    }

    /**
     * Each pay outcome helper writes a payResult record before notifying the callback, so the
     * record exists even when payCallback is null.
     */
    private void handlePayFailure(int errorCode) {
        // 上报支付失败
        RecordProvider.getSdkRecordWriter().recordPayResult("Honor", productId, uid, gatewayOrderId, "failed", Integer.toString(errorCode));
        Logger2.debug(logTag + "Thread: " + Thread.currentThread().getName());
        if (payCallback != null) {
            payCallback.onPayFailure(errorCode);
        }
    }

    private void handlePayCancel() {
        Logger2.debug(logTag + "Thread: " + Thread.currentThread().getName());
        // 上报支付取消
        RecordProvider.getSdkRecordWriter().recordPayResult("Honor", productId, uid, gatewayOrderId, "cancel", "");
        if (payCallback != null) {
            payCallback.onPayCancel();
        }
    }


    /**
     * Builds the developer payload as a JSON string holding sdkOrderId and userId. For example,
     * order "G1" and uid "u9" give an object with those two values. If put throws, the object
     * built so far is returned.
     */
    private String buildPayload(String orderId, String uid) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("sdkOrderId", orderId);
            payload.put("userId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload.toString();
    }

    /**
     * Queries the product first; an empty result fails with -5 before any order is created. After
     * that it creates the order intent for the productId field and launches it. characterId and
     * serviceZoneId are not used by this method.
     */
    private void startIapPurchase(Activity activity,
                                  final List<String> productIds,
                                  final String characterId,
                                  final String serviceZoneId, boolean isSandbox) {
        OnSuccessListener<ProductInfoResult> onSuccessListener = new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                List<ProductInfo> productInfoList = result.getProductInfos();
                // 上报未查询到的商品
                reportMissingProducts(productIds, productInfoList);
                if (productInfoList.isEmpty()) {
                    Logger2.error(logTag + "queryProductInfo is isEmpty");
                    handlePayFailure(-5);
                    return;
                }
                // The payload is built from the fields set in startPay, so startPay must have
                // stored them before this listener runs.
                String developPayLoad = buildPayload(gatewayOrderId, uid);
                Logger2.error(logTag + "developPayLoad=" + developPayLoad + " isSandbox=" + isSandbox);
                // 创建订单并拉起支付
                HonorIapApi.createProductOrderIntent(activity,
                        productId,
                        developPayLoad,
                        isSandbox,
                        new OnSuccessListener<ProductOrderIntentResult>() {
                            @Override
                            public void onSuccess(ProductOrderIntentResult mResult) {
                                // 获取接口返回结果并拉起支付窗口
                                Intent intent = mResult.getIntent();
                                try {
                                    // The payment result returns through onActivityResult with
                                    // this same request code, 1001. If the launch throws, the
                                    // payment fails with 60090.
                                    activity.startActivityForResult(intent, 1001);
                                } catch (Exception error) {
                                    Logger2.error(logTag + "start iap is fail");
                                    handlePayFailure(60090);
                                }
                            }
                        }, new OnFailureListener() {
                            @Override
                            public void onFailure(ApiException e) {
                                Logger2.error(logTag + "start iap is fail" + e.getMessage() + e.getErrorCode());
                                handlePayFailure(e.getErrorCode());
                            }
                        });
            }
        };

        // 查询商品失败
        OnFailureListener onFailureListener = new OnFailureListener() {
            @Override
            public void onFailure(ApiException e) {
                // The record carries the single productId field, not the requested list.
                RecordProvider.getSdkRecordWriter().recordQueryProductError("Honor", productId, Integer.toString(e.getErrorCode()));
                Logger2.error(logTag + "start iap is fail");
                handlePayFailure(e.getErrorCode());
            }
        };

        HonorIapApi.queryProductInfo(activity, productIds, onSuccessListener, onFailureListener);
    }
}
