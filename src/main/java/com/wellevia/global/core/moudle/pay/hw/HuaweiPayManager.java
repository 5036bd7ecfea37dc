/*
 * Runs in-app payments and the redelivery of owned purchases through the HMS IAP client, on behalf
 * of the gateway SDK's pay processor interface. A purchase goes startPay, then a product lookup,
 * then a purchase intent, then onActivityResult with request 6002, then verifyOrder on the server,
 * then consumePurchase, and finally the pay callback. Consume runs and the owned-product case go
 * checkEnvAndPay, then queryOwnedPurchases, then findPurchaseInfo, and then the same verify and
 * consume steps. One shared instance keeps the order id, product id, uid and both callbacks in
 * fields, so the asynchronous listeners and onActivityResult report against whichever flow last
 * set them. A boolean passed down the chain chooses between the pay callback and the consume
 * callback, and pay results, order confirmations and consumes are also written to the record
 * writer.
 */
package com.wellevia.global.core.moudle.pay.hw;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.PayProcessor;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.BaseObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPayManager implements PayProcessor {
    private final String TAG = "---HuaweiPayManager---";
    /**
     * Order, product and user of the flow in progress, starting as empty strings. startPay sets
     * all three, and checkEnvAndPay overwrites product and uid. The record and notify helpers read
     * them later from asynchronous callbacks, so a second flow started before the first ends
     * changes what the first one reports.
     */
    private String orderId = "";
    private String productId = "";
    private String uid = "";
    /**
     * Callbacks from the latest startPay and consume calls. A later call replaces the earlier one,
     * and every notify helper skips a null callback without error.
     */
    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    private IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;

    /**
     * Nothing is prepared here, because each request gets its IAP client from the activity it is
     * given.
     */
    @Override // com.wellevia.global.core.moudle.pay.PayProcessor
    public void init(Activity activity, InitParam initParam) {
    }

    /**
     * Holder class for the single instance: INSTANCE is built when getInstance first touches the
     * holder, relying on JVM class initialisation.
     */
    public static class SingletonHolder {
        static HuaweiPayManager INSTANCE = new HuaweiPayManager();
    }

    public static HuaweiPayManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Records the cancel with an empty code before calling the pay callback, so the record is kept
     * even when no callback is set.
     */
    private void notifyPayCancel() {
        RecordProvider.getSdkRecordWriter().recordPayResult("Huawei", this.productId, this.uid, this.orderId, "cancel", "");
        IGWSdkAPICallback.ISdkPayCallback iSdkPayCallback = this.payCallback;
        if (iSdkPayCallback != null) {
            iSdkPayCallback.onPayCancel();
        }
    }

    /**
     * No owned purchase matched during a consume run. Nothing is recorded, and only the consume
     * callback is told.
     */
    private void notifyNoConsume() {
        IGWSdkAPICallback.ISdkConsumeCallback iSdkConsumeCallback = this.consumeCallback;
        if (iSdkConsumeCallback != null) {
            iSdkConsumeCallback.onNoConsume();
        }
    }

    /**
     * Records the failure with the given code as a string before calling the pay callback. For
     * example, code 60090 is recorded as "60090".
     */
    private void notifyPayFailure(int i) {
        RecordProvider.getSdkRecordWriter().recordPayResult("Huawei", this.productId, this.uid, this.orderId, "failed", Integer.toString(i));
        IGWSdkAPICallback.ISdkPayCallback iSdkPayCallback = this.payCallback;
        if (iSdkPayCallback != null) {
            iSdkPayCallback.onPayFailure(i);
        }
    }

    @Override // com.wellevia.global.core.moudle.pay.PayProcessor
    public void onUserInfo(Activity activity, String str) {
    }

    /**
     * The two strings swap places on the way down. consume(a, "A", "B", cb) becomes
     * startPayment(a, "B", "A", false, cb), and then checkEnvAndPay(a, "A", "B", "", false), so
     * uid becomes "A" and productId becomes "B". The empty order id and the false flag send every
     * later result to the consume callback.
     */
    @Override // com.wellevia.global.core.moudle.pay.PayProcessor
    public void consume(Activity activity, String str, String str2, IGWSdkAPICallback.ISdkConsumeCallback iSdkConsumeCallback) {
        startPayment(activity, str2, str, false, iSdkConsumeCallback);
    }

    private void startPayment(Activity activity, String str, String str2, boolean z, IGWSdkAPICallback.ISdkConsumeCallback iSdkConsumeCallback) {
        // The consume callback must be stored before checkEnvAndPay starts, because every later
        // consume result reads it from this field.
        this.consumeCallback = iSdkConsumeCallback;
        checkEnvAndPay(activity, str2, str, "", false);
    }

    @Override // com.wellevia.global.core.moudle.pay.PayProcessor
    public void querySkuDetails(Activity activity, final List<String> list, boolean z, final IGWSdkAPICallback.ISdkSkuDetailsCallback iSdkSkuDetailsCallback) {
        // Looks up the given ids and maps each returned ProductInfo to a gateway Product. The
        // failure path records the query error and reports the IAP status code, or -1 for any
        // other exception.
        RecordProvider.getSdkRecordWriter().recordBeginGetProducts("Huawei", list.toString());
        IapRequests.obtainProductInfo2(activity, list, new OnSuccessListener<ProductInfoResult>() {
            @Override // com.huawei.hmf.tasks.OnSuccessListener
            public void onSuccess(ProductInfoResult productInfoResult) {
                List productInfoList = productInfoResult.getProductInfoList();
                ArrayList arrayList = new ArrayList();
                Iterator it = productInfoList.iterator();
                while (it.hasNext()) {
                    ProductInfo productInfo = (ProductInfo) it.next();
                    Product product = new Product();
                    product.setProductId(productInfo.getProductId());
                    product.setDesc(productInfo.getProductDesc());
                    product.setCurrency(productInfo.getCurrency());
                    // Price holds the micros value as a decimal string, so a price of 0.99 becomes
                    // "990000". Symbol price keeps the store's formatted display string.
                    product.setPrice(Long.toString(productInfo.getMicrosPrice()));
                    product.setSymbolPrice(productInfo.getPrice());
                    product.setTitle(productInfo.getProductName());
                    arrayList.add(product);
                }
                // Ids the store returned, and any requested id it left out, are recorded before
                // the caller gets the list.
                HuaweiPayManager.this.reportMissingProducts(list, productInfoList);
                iSdkSkuDetailsCallback.onQuerySuccess(arrayList);
            }
        }, new OnFailureListener() {
            @Override // com.huawei.hmf.tasks.OnFailureListener
            public void onFailure(Exception exc) {
                int errorCode = HuaweiPayManager.this.getErrorCode(exc);
                RecordProvider.getSdkRecordWriter().recordQueryProductError("Huawei", list.toString(), Integer.toString(errorCode));
                iSdkSkuDetailsCallback.onQueryFailure(HuaweiPayManager.this.getErrorCode(exc));
            }
        });
    }

    @Override // com.wellevia.global.core.moudle.pay.PayProcessor
    public void startPay(final Activity activity, final PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback iSdkPayCallback) {
        // Fields are set first because the 6002 result arrives later in onActivityResult with only
        // a request code and an intent. That method takes the order, product and uid from these
        // fields.
        this.payCallback = iSdkPayCallback;
        this.orderId = payRequestBean.getGatewayOrderId();
        this.productId = payRequestBean.getProductId();
        this.uid = payRequestBean.getUid();
        // Only logs the sandbox state in debug mode. It runs alongside the purchase and does not
        // hold it up or change its outcome.
        checkSandbox(activity);
        Logger2.debug("---HuaweiPayManager---gatewayOrderId:" + payRequestBean.getGatewayOrderId());
        final ArrayList arrayList = new ArrayList();
        arrayList.add(payRequestBean.getProductId());
        // The product is looked up before any purchase intent is created. An id the store does not
        // return ends as failure -5 without opening a checkout, after reportMissingProducts has
        // recorded it as invalid.
        IapRequests.obtainProductInfo2(activity, arrayList, new OnSuccessListener<ProductInfoResult>() {
            @Override // com.huawei.hmf.tasks.OnSuccessListener
            public void onSuccess(ProductInfoResult productInfoResult) {
                List<ProductInfo> productInfoList = productInfoResult.getProductInfoList();
                HuaweiPayManager.this.reportMissingProducts(arrayList, productInfoList);
                if (productInfoList.isEmpty()) {
                    Logger2.error("---HuaweiPayManager---queryProductInfo is isEmpty");
                    HuaweiPayManager.this.notifyPayFailure(-5);
                    return;
                }
                // The developer payload carries the gateway order, user, role and server ids as
                // the JSON string from buildOrderJson.
                IapRequests.createPurchaseIntent2(activity, payRequestBean.getProductId(), HuaweiPayManager.this.buildOrderJson(payRequestBean.getGatewayOrderId(), payRequestBean.getUid(), payRequestBean.getGameRoleId(), payRequestBean.getGameServerId()), new OnSuccessListener<PurchaseIntentResult>() {
                    @Override // com.huawei.hmf.tasks.OnSuccessListener
                    public void onSuccess(PurchaseIntentResult purchaseIntentResult) {
                        Status status = purchaseIntentResult.getStatus();
                        // Without a resolution there is no checkout to open. That case and a
                        // failed launch both report 60090 to the pay callback.
                        if (status.hasResolution()) {
                            try {
                                // The purchase result comes back in onActivityResult with request code 6002
                                status.startResolutionForResult(activity, 6002);
                                return;
                            } catch (IntentSender.SendIntentException unused) {
                                Logger2.error("---HuaweiPayManager---start iap is fail");
                                HuaweiPayManager.this.notifyPayFailure(60090);
                                return;
                            }
                        }
                        Logger2.error("---HuaweiPayManager---start iap is fail");
                        HuaweiPayManager.this.notifyPayFailure(60090);
                    }
                }, new OnFailureListener() {
                    @Override // com.huawei.hmf.tasks.OnFailureListener
                    public void onFailure(Exception exc) {
                        HuaweiPayManager.this.notifyPayFailure(HuaweiPayManager.this.getErrorCode(exc));
                    }
                });
            }
        }, new OnFailureListener() {
            @Override // com.huawei.hmf.tasks.OnFailureListener
            public void onFailure(Exception exc) {
                int errorCode = HuaweiPayManager.this.getErrorCode(exc);
                RecordProvider.getSdkRecordWriter().recordQueryProductError("Huawei", payRequestBean.getProductId(), Integer.toString(errorCode));
                HuaweiPayManager.this.notifyPayFailure(errorCode);
            }
        });
    }

    private void checkSandbox(Activity activity) {
        if (Logger2.isDebug()) {
            Iap.getIapClient(activity).isSandboxActivated(new IsSandboxActivatedReq()).addOnSuccessListener(new OnSuccessListener<IsSandboxActivatedResult>() {
                @Override // com.huawei.hmf.tasks.OnSuccessListener
                public void onSuccess(IsSandboxActivatedResult isSandboxActivatedResult) {
                    Logger2.debug("---HuaweiPayManager---IAP isSandboxActivated success getIsSandboxUser=" + isSandboxActivatedResult.getIsSandboxUser() + " result.getIsSandboxApk()=" + isSandboxActivatedResult.getIsSandboxApk() + " result.getVersionFrMarket()=" + isSandboxActivatedResult.getVersionFrMarket() + " result.getVersionFrMarket()=" + isSandboxActivatedResult.getVersionInApk());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override // com.huawei.hmf.tasks.OnFailureListener
                public void onFailure(Exception exc) {
                    // Logs the status code for IapApiException, and the message for any other
                    // exception.
                    if (exc instanceof IapApiException) {
                        Logger2.error("---HuaweiPayManager--- isSandboxActivated onFailure:returnCode=" + ((IapApiException) exc).getStatusCode());
                        return;
                    }
                    Logger2.error("---HuaweiPayManager---isSandboxActivated fail:" + exc.getMessage());
                }
            });
        }
    }

    /**
     * Sends the receipt and signature to the server together with the order id and flag z. On an
     * error, z sends the server code to the pay or the consume callback. On success the flow moves
     * on to consumePurchase, so a purchase is consumed only after the server accepted it.
     */
    private void verifyOrder(final Activity activity, final String str, final PurchaseInfo purchaseInfo, final boolean z) {
        Logger2.debug("---HuaweiPayManager---verifyOrder:orderId:" + str + "purchaseInfo:" + purchaseInfo.toString());
        UserApi.verifyChargePurchase(activity, str, purchaseInfo.getReceipt(), purchaseInfo.getReceiptSignature(), z, new BaseObserver<Object>(activity) {
            @Override // com.wellevia.global.core.net.observer.base.BaseObserver
            protected String setTag() {
                return activity.toString();
            }

            @Override // com.wellevia.global.core.net.observer.base.BaseObserver
            protected void onError(int i, String str2) {
                RecordProvider.getSdkRecordWriter().recordConfirmOrder("Huawei", HuaweiPayManager.this.productId, HuaweiPayManager.this.uid, "failed", str2);
                if (z) {
                    HuaweiPayManager.this.notifyPayFailure(i);
                } else {
                    HuaweiPayManager.this.notifyConsumeFailure(i);
                }
            }

            @Override // com.wellevia.global.core.net.observer.base.BaseObserver
            protected void onSuccess(Object obj) {
                RecordProvider.getSdkRecordWriter().recordConfirmOrder("Huawei", HuaweiPayManager.this.productId, HuaweiPayManager.this.uid, "success", "");
                HuaweiPayManager.this.consumePurchase(activity, purchaseInfo, z, str);
            }
        });
    }

    /**
     * Consumes the purchase by the token inside its receipt. Both outcomes are recorded as a
     * delete order with the stored order id. On success, z picks pay success, which receives order
     * id str and the receipt pair, or consume success; on failure it picks the matching failure
     * callback.
     */
    private void consumePurchase(final Activity activity, final PurchaseInfo purchaseInfo, final boolean z, final String str) {
        Logger2.debug("---HuaweiPayManager---consumeOwnedPurchase start");
        IapRequests.consumeOwnedPurchase2(activity, purchaseInfo.getReceipt(), new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override // com.huawei.hmf.tasks.OnSuccessListener
            public void onSuccess(ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult) {
                RecordProvider.getSdkRecordWriter().recordDeleteOrder("Huawei", HuaweiPayManager.this.productId, HuaweiPayManager.this.uid, HuaweiPayManager.this.orderId, "success", "");
                if (z) {
                    HuaweiPayManager.this.notifyPaySuccess(str, purchaseInfo);
                } else {
                    HuaweiPayManager.this.notifyConsumeSuccess();
                }
            }
        }, new OnFailureListener() {
            @Override // com.huawei.hmf.tasks.OnFailureListener
            public void onFailure(Exception exc) {
                RecordProvider.getSdkRecordWriter().recordDeleteOrder("Huawei", HuaweiPayManager.this.productId, HuaweiPayManager.this.uid, HuaweiPayManager.this.orderId, "failed", Integer.toString(HuaweiPayManager.this.getErrorCode(exc)));
                if (z) {
                    HuaweiPayManager.this.notifyPayFailure(HuaweiPayManager.this.getErrorCode(exc));
                } else {
                    HuaweiPayManager.this.notifyConsumeFailure(HuaweiPayManager.this.getErrorCode(exc));
                }
            }
        });
    }

    /**
     * Returns a receipt and signature pair from the owned purchases, or null when either list is
     * missing or no entry qualifies. Entries are paired by index, so data item i goes with
     * signature i.
     */
    private PurchaseInfo findPurchaseInfo(OwnedPurchasesResult ownedPurchasesResult, String str) {
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        List<String> inAppPurchaseDataList = ownedPurchasesResult.getInAppPurchaseDataList();
        List<String> inAppSignature = ownedPurchasesResult.getInAppSignature();
        if (inAppPurchaseDataList == null || inAppSignature == null) {
            return null;
        }
        // Without a product id the first owned purchase is taken
        if (TextUtils.isEmpty(str) && !inAppPurchaseDataList.isEmpty() && !inAppSignature.isEmpty()) {
            purchaseInfo.setReceipt(inAppPurchaseDataList.get(0));
            purchaseInfo.setReceiptSignature(inAppSignature.get(0));
            return purchaseInfo;
        }
        for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
            String str2 = inAppPurchaseDataList.get(i);
            String str3 = inAppSignature.get(i);
            try {
                InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(str2);
                // A match needs purchase state 0 and an equal product id. For product "gem" with
                // owned entries for "coin" and "gem", both in state 0, the second pair is
                // returned. An entry that is not valid JSON is logged and skipped, and the loop
                // goes on.
                if (inAppPurchaseData.getPurchaseState() == 0 && str.equals(inAppPurchaseData.getProductId())) {
                    purchaseInfo.setReceipt(str2);
                    purchaseInfo.setReceiptSignature(str3);
                    return purchaseInfo;
                }
            } catch (JSONException e2) {
                Logger2.logException("---HuaweiPayManager---", e2);
            }
        }
        return null;
    }

    @Override // com.wellevia.global.core.moudle.pay.PayProcessor
    public void onActivityResult(Activity activity, int i, int i2, Intent intent) {
        // Only request codes 6001 and 6002 act here. Any other request code is just logged.
        Logger2.debug("---HuaweiPayManager---requestCode:" + i + "  resultCode:" + i2);
        // 6001: environment resolution started from checkEnvAndPay
        if (i == 6001) {
            // A missing returnCode extra defaults to 1 and counts as not ready. On 0, owned
            // purchases for the stored product are queried as a consume run with an empty order
            // id. Otherwise the consume callback receives the request code 6001 as its code.
            if (intent.getIntExtra("returnCode", 1) == 0) {
                queryOwnedPurchases(activity, this.productId, "", false);
            } else {
                notifyConsumeFailure(i);
            }
        }
        // 6002: purchase resolution started from startPay
        if (i == 6002) {
            PurchaseResultInfo parsePurchaseResultInfoFromIntent = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(intent);
            int returnCode = parsePurchaseResultInfoFromIntent.getReturnCode();
            // Return codes map as follows: 0 verifies the new receipt, 60000 is a cancel, and
            // 60051 means the product is already owned. -1 and any other code fail the pay run
            // with that same code.
            if (returnCode != -1) {
                if (returnCode != 0) {
                    if (returnCode != 60000) {
                        if (returnCode != 60051) {
                            Logger2.debug("---HuaweiPayManager---onActivityResult:other default:" + parsePurchaseResultInfoFromIntent.getReturnCode());
                            notifyPayFailure(parsePurchaseResultInfoFromIntent.getReturnCode());
                            return;
                        }
                        Logger2.debug("---HuaweiPayManager---onActivityResult:product owned");
                        // The stored order is replayed through checkEnvAndPay with z true. The
                        // owned receipt is then verified against this order and consumed, ending
                        // in pay success. If no owned entry matches, the pay callback is not
                        // called at all.
                        checkEnvAndPay(activity, this.uid, this.productId, this.orderId, true);
                        return;
                    }
                    Logger2.debug("---HuaweiPayManager---onActivityResult:pay cancel");
                    notifyPayCancel();
                    return;
                }
                Logger2.debug("---HuaweiPayManager---onActivityResult:pay success");
                String inAppPurchaseData = parsePurchaseResultInfoFromIntent.getInAppPurchaseData();
                String inAppDataSignature = parsePurchaseResultInfoFromIntent.getInAppDataSignature();
                // The receipt comes straight from the result intent, so this path needs no
                // owned-purchases query.
                PurchaseInfo purchaseInfo = new PurchaseInfo();
                purchaseInfo.setReceipt(inAppPurchaseData);
                purchaseInfo.setReceiptSignature(inAppDataSignature);
                Logger2.debug("---HuaweiPayManager---gateOrderId:" + this.orderId);
                verifyOrder(activity, this.orderId, purchaseInfo, true);
                return;
            }
            Logger2.debug("---HuaweiPayManager---onActivityResult:pay failed");
            notifyPayFailure(-1);
        }
    }

    /**
     * Stores uid and product id, then checks the IAP environment. When it is ready, owned
     * purchases are queried with the given order id and flag. Code 60050 tries to open the
     * resolution under request 6001, and onActivityResult resumes the flow from there.
     */
    private void checkEnvAndPay(final Activity activity, String str, final String str2, final String str3, final boolean z) {
        this.uid = str;
        this.productId = str2;
        IapRequests.isEnvReady2(activity, new OnSuccessListener<IsEnvReadyResult>() {
            @Override // com.huawei.hmf.tasks.OnSuccessListener
            public void onSuccess(IsEnvReadyResult isEnvReadyResult) {
                HuaweiPayManager.this.queryOwnedPurchases(activity, str2, str3, z);
            }
        }, new OnFailureListener() {
            @Override // com.huawei.hmf.tasks.OnFailureListener
            public void onFailure(Exception exc) {
                int errorCode = HuaweiPayManager.this.getErrorCode(exc);
                Logger2.error("---HuaweiPayManager---is not support:  " + errorCode);
                if (errorCode == 60050) {
                    // getErrorCode yields 60050 only for an IapApiException, because other
                    // exceptions give -1, so this cast holds.
                    IapApiException iapApiException = (IapApiException) exc;
                    Status status = iapApiException.getStatus();
                    if (status.hasResolution()) {
                        try {
                            status.startResolutionForResult(activity, 6001);
                            return;
                        } catch (IntentSender.SendIntentException unused) {
                            Logger2.error("---HuaweiPayManager---启动支付失败");
                            // Environment failures always go to the consume callback, whatever the
                            // value of z, including the replay started for an owned product.
                            HuaweiPayManager.this.notifyConsumeFailure(iapApiException.getStatusCode());
                            return;
                        }
                    } else {
                        Logger2.error("---HuaweiPayManager---启动支付失败");
                        HuaweiPayManager.this.notifyConsumeFailure(iapApiException.getStatusCode());
                        return;
                    }
                }
                HuaweiPayManager.this.notifyConsumeFailure(errorCode);
            }
        });
    }

    /**
     * Gets the owned purchases and picks one with findPurchaseInfo for product str. If one is
     * found, it records a supplement order and verifies it against order id str2. If none is
     * found, z false reports no consume and z true ends silently. A null result fails the pay run
     * with -1, or reports no consume.
     */
    private void queryOwnedPurchases(final Activity activity, final String str, final String str2, final boolean z) {
        IapRequests.obtainOwnedPurchases2(activity, new OnSuccessListener<OwnedPurchasesResult>() {
            @Override // com.huawei.hmf.tasks.OnSuccessListener
            public void onSuccess(OwnedPurchasesResult ownedPurchasesResult) {
                if (ownedPurchasesResult != null) {
                    Logger2.debug("---HuaweiPayManager---obtainOwnedPurchases:" + ownedPurchasesResult.getInAppPurchaseDataList().toString());
                    PurchaseInfo findPurchaseInfo = HuaweiPayManager.this.findPurchaseInfo(ownedPurchasesResult, str);
                    if (findPurchaseInfo == null) {
                        if (z) {
                            return;
                        }
                        HuaweiPayManager.this.notifyNoConsume();
                        return;
                    }
                    RecordProvider.getSdkRecordWriter().recordSupplementOrder("Huawei", str, HuaweiPayManager.this.uid);
                    HuaweiPayManager.this.verifyOrder(activity, str2, findPurchaseInfo, z);
                } else if (z) {
                    HuaweiPayManager.this.notifyPayFailure(-1);
                } else {
                    HuaweiPayManager.this.notifyNoConsume();
                }
            }
        }, new OnFailureListener() {
            @Override // com.huawei.hmf.tasks.OnFailureListener
            public void onFailure(Exception exc) {
                // Query failures follow z, like the other steps: pay failure or consume failure,
                // each with the IAP status code or -1.
                if (z) {
                    HuaweiPayManager.this.notifyPayFailure(HuaweiPayManager.this.getErrorCode(exc));
                } else {
                    HuaweiPayManager.this.notifyConsumeFailure(HuaweiPayManager.this.getErrorCode(exc));
                }
            }
        });
    }

    /**
     * An IapApiException gives its status code, and any other exception maps to -1. Each call also
     * logs the code, so callers that call it twice log it twice.
     */
    private int getErrorCode(Exception exc) {
        int statusCode = exc instanceof IapApiException ? ((IapApiException) exc).getStatusCode() : -1;
        Logger2.error("---HuaweiPayManager---getHuaweiErrorCode:  " + statusCode);
        return statusCode;
    }

    /**
     * Builds the payload under the keys orderId, userId, roleId and severId. With Android's
     * org.json a null value removes its key, so ("o1", "u1", null, "s1") gives
     * {"orderId":"o1","userId":"u1","severId":"s1"}.
     */
    private String buildOrderJson(String str, String str2, String str3, String str4) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("orderId", str);
            jSONObject.put("userId", str2);
            jSONObject.put("roleId", str3);
            jSONObject.put("severId", str4);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return jSONObject.toString();
    }

    /**
     * Logs the code and the current thread name, then calls the consume callback if one is set.
     * Nothing is recorded for consume outcomes.
     */
    private void notifyConsumeFailure(int i) {
        Logger2.debug("---HuaweiPayManager---consumeFinish:" + i);
        Logger2.debug("---HuaweiPayManager---Thread: " + Thread.currentThread().getName());
        IGWSdkAPICallback.ISdkConsumeCallback iSdkConsumeCallback = this.consumeCallback;
        if (iSdkConsumeCallback != null) {
            iSdkConsumeCallback.onConsumeFailure(i);
        }
    }

    private void notifyConsumeSuccess() {
        IGWSdkAPICallback.ISdkConsumeCallback iSdkConsumeCallback = this.consumeCallback;
        if (iSdkConsumeCallback != null) {
            iSdkConsumeCallback.onConsumeSuccess();
        }
    }

    /**
     * Records success with the stored ids, then passes the order id and the receipt pair to the
     * pay callback.
     */
    private void notifyPaySuccess(String str, PurchaseInfo purchaseInfo) {
        RecordProvider.getSdkRecordWriter().recordPayResult("Huawei", this.productId, this.uid, this.orderId, "success", "");
        IGWSdkAPICallback.ISdkPayCallback iSdkPayCallback = this.payCallback;
        if (iSdkPayCallback != null) {
            iSdkPayCallback.onPaySuccess(str, purchaseInfo);
        }
    }

    /**
     * Records which requested ids came back and which did not. For example, requested ["a", "b"]
     * with ["a"] returned records finish [a] and invalid [b]. An empty return skips the finish
     * record and marks every requested id invalid, and a duplicated missing id is listed once per
     * occurrence.
     */
    private void reportMissingProducts(List<String> list, List<ProductInfo> list2) {
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        Iterator<ProductInfo> it = list2.iterator();
        while (it.hasNext()) {
            arrayList2.add(it.next().getProductId());
        }
        if (!arrayList2.isEmpty()) {
            RecordProvider.getSdkRecordWriter().recordFinishGetProducts("Huawei", arrayList2.toString());
        }
        for (String str : list) {
            if (!arrayList2.contains(str)) {
                arrayList.add(str);
            }
        }
        if (!arrayList.isEmpty()) {
            RecordProvider.getSdkRecordWriter().recordInvalidProductId("Huawei", arrayList.toString());
        }
    }
}
