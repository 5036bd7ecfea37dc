/*
 * Connects the gateway payment interface to the RuStore billing client. init builds the client
 * from a config scheme and a decrypted console id, and checks that purchases are available.
 * querySkuDetails maps store products to gateway products, startPay launches a purchase, and
 * consume replays purchases left pending in the store. A paid purchase is first verified by the
 * server through UserApi and only then confirmed with the store; unfinished ones are deleted
 * instead. Results reach the game through a stored pay or consume callback, always posted to the
 * UI thread. init must create the client before any other call, and orderId, productId and uid are
 * overwritten by each startPay or consume and read later by asynchronous record calls.
 */
package com.wellevia.global.core.moudle.pay.ru;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.PayProcessor;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.utils.ConfigChecker;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdAccountConfig;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;
import ru.rustore.sdk.billingclient.RuStoreBillingClientFactory;
import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;
import ru.rustore.sdk.billingclient.usecase.PurchasesUseCase;
import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult;
import ru.rustore.sdk.core.tasks.OnFailureListener;
import ru.rustore.sdk.core.tasks.OnSuccessListener;

public class RuPayImpl implements PayProcessor {
    private final String logTag="---RuPayImpl---";
    /**
     * Set by startPay and read by every pay notifier when it runs, so a second startPay replaces
     * the callback that an earlier, still running purchase will report to.
     */
    private IGWSdkAPICallback.ISdkPayCallback purchaseCallback;
    //商品
    private String orderId="";
    private String productId="";
    private String uid="";
    /**
     * Stored encrypted in the RuStore account config and decrypted with the game key in init
     * before it is handed to the client factory.
     */
    private String consoleApplicationId;
    private String deeplinkScheme;
    /**
     * Created only in init and null until then; it also stays null when a debug build finds no
     * RuStore config, and every later call dereferences it.
     */
    private RuStoreBillingClient billingClient =null;
    /**
     * Set by consume and null-checked by the three consume notifiers before use.
     */
    private IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;

    public RuPayImpl() {

    }

    public static RuPayImpl getInstance() {
        return RuPayImpl.SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder, and so creates INSTANCE, on the first getInstance call;
     * instances made through the public constructor hold separate state.
     */
    static class SingletonHolder {
        private static RuPayImpl INSTANCE = new RuPayImpl();
    }

    @Override
    public void init(Activity activity, InitParam initParam) {
        // The client is built once; later init calls skip straight to the availability check and
        // keep the scheme and console id from the first call.
        if(billingClient == null) {
            deeplinkScheme = ConfigResolver
                    .getConfigString(activity, "ru_deeplink_scheme", false);
            ThirdAccountConfig thirdAccountConfig = LoginManager.getInstance()
                    .getThirdAccountConfig();
            ThirdAccountConfig.RuStoreConfig ruStoreConfig = thirdAccountConfig.getRustoreConfig();
            // In a debug build a missing RuStore config shows a dialog and returns before the
            // client is created.
            if(Logger2.isDebug() && ruStoreConfig == null){
                ConfigChecker.showDialog(activity,"dev后台rustore没有配置，联系产品");
                return;
            }
            consoleApplicationId = CryptoUtil.decryptWithGameKey(ruStoreConfig.getConsoleApplicationId());
            Logger2.debug(logTag+" init deeplinkScheme:"+deeplinkScheme+" consoleApplicationId="+consoleApplicationId);
            //初始化SDK
            billingClient = RuStoreBillingClientFactory.INSTANCE.create(activity,consoleApplicationId,deeplinkScheme,null,null,initParam.isDebug());
        }
        // Runs on every init; an unavailable result only logs, plus a dialog in debug builds, and
        // does not stop later pay or query calls.
        billingClient.getPurchases().checkPurchasesAvailability().addOnSuccessListener(
                result -> {
                    if(result instanceof FeatureAvailabilityResult.Available) {
                        Logger2.debug(logTag+" Ruplay environment suc");
                    } else if(result instanceof FeatureAvailabilityResult.Unavailable) {
                        if(Logger2.isDebug()){
                            ConfigChecker.showDialog(activity,"RuPlay error");
                        }
                        Logger2.error(logTag+" Ruplay environment unavailable:"+result);
                    }
                }
        ).addOnFailureListener(e -> {
                        Logger2.error(logTag+" environment error:"+e.toString());
                }
        );
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Each new activity intent is passed to the store client; before init has created the
        // client the intent is dropped.
        if(billingClient!=null){
            billingClient.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void querySkuDetails(Activity activity, List<String> list, boolean b, IGWSdkAPICallback.ISdkSkuDetailsCallback iSdkSkuDetailsCallback) {
        // Records the query start, then asks the store for the given ids; an empty or null answer
        // reports code 209 and a failed request reports 204, both called directly from the
        // listener, while success is posted to the UI thread.
        RecordProvider.getSdkRecordWriter().recordBeginGetProducts("ru",list.toString());
        billingClient.getProducts().getProducts(list)
                .addOnSuccessListener(
                        productList -> {
                            if (productList == null || productList.isEmpty()) {
                                RecordProvider.getSdkRecordWriter().recordQueryProductError("ru", list.toString(),String.valueOf(209));
                                iSdkSkuDetailsCallback.onQueryFailure(209);
                                return;
                            }
                            //构造返回给游戏层虚拟商品列表
                        List<com.wellevia.gateway.core.bean.Product> products = new ArrayList<>();
                        List<String> availableProducts = new ArrayList<>();
                        for (Product internalProduct : productList) {
                            com.wellevia.gateway.core.bean.Product product = new com.wellevia.gateway.core.bean.Product();
                            product.setProductId(internalProduct.getProductId());
                            product.setDesc(internalProduct.getDescription());
                            product.setCurrency(internalProduct.getCurrency());
                            // The integer store price becomes its decimal text, e.g. 9900 becomes
                            // "9900", and the store's ready-made price label is kept separately as
                            // the symbol price.
                            product.setPrice(Integer.toString(internalProduct.getPrice()));
                            product.setSymbolPrice(internalProduct.getPriceLabel());
                            product.setTitle(internalProduct.getTitle());
                            products.add(product);
                            // Ids the store actually returned are collected so
                            // reportSkuAvailability can split the request into found and missing
                            // ids.
                            availableProducts.add(internalProduct.getProductId());
                        }
                            // 上报商品可用/不可用状态
                            reportSkuAvailability(list, availableProducts);
                            // SkuSuccessRunnable carries the callback and the built list so
                            // onQuerySuccess runs on the UI thread.
                            activity.runOnUiThread(new SkuSuccessRunnable(this,iSdkSkuDetailsCallback,products));
                        }
                        )
                .addOnFailureListener( throwable -> {
                            String error = throwable.getMessage();
                            RecordProvider.getSdkRecordWriter().recordQueryProductError("ru", list.toString(),String.valueOf(error));
                            iSdkSkuDetailsCallback.onQueryFailure(204);
                }
                );

    }

    @Override
    public void consume(Activity activity, String s, String s1, IGWSdkAPICallback.ISdkConsumeCallback iSdkConsumeCallback) {
        boolean replenish = false;
        // Arguments are swapped twice on the way down: consume's s ends up as uid and s1 as
        // productId, e.g. consume(a, "u1", "p1", cb) sets uid "u1" and productId "p1".
        consumeWithCallback(activity,  s1,s, replenish, iSdkConsumeCallback);
    }

    private void consumeWithCallback(Activity activity, String s, String s1,
                                     boolean replenish, IGWSdkAPICallback.ISdkConsumeCallback iSdkConsumeCallback) {
        // Stores the consume callback, then replays with an empty order id and isFromUserPay
        // false, so every outcome of this path reaches the consume callback and never the pay
        // callback.
        this.consumeCallback = iSdkConsumeCallback;
        String gatewayOrderId = "";
        boolean isFromUserPay = false;
        replenishPurchases(activity, s1, s, gatewayOrderId, isFromUserPay);
    }

    /**
     * Handles at most one purchase per call, in the order the store lists them: the first entry
     * with a non-null id that is CREATED or INVOICE_CREATED is deleted, or the first PAID one is
     * verified and confirmed.
     */
    private void replenishPurchases(Activity activity, String uid, String productId, String gatewayOrderId, final boolean isFromUserPay) {
        this.uid = uid;
        this.productId = productId;
        List<String> productIds = new ArrayList<>();
        productIds.add(productId);
        PurchasesUseCase p = billingClient.getPurchases();
        p.getPurchases()
                .addOnSuccessListener(new OnSuccessListener<List<Purchase>>() {
                    @Override
                    public void onSuccess(List<Purchase> purchaseList) {
                        // Nothing to replay: the pay path reports 209, while the consume path
                        // reports no consume rather than an error.
                        if (purchaseList == null || purchaseList.isEmpty()) {
                            Logger2.debug(logTag+" RuStoreBillingClient onSuccess calling replenishment purchases is null or empty ");
                            if (isFromUserPay) {
                                notifyPayFailure(activity, 209);
                            } else {
                                // consume 路径不回调错误
                                notifyNoConsume(activity);
                            }
                            return;
                        }

                        for (Purchase item : purchaseList) {
                            // 找到一个 Purchase 就处理并跳出循环
                            if (item.getPurchaseId() == null) continue;
                            // Unfinished purchases are deleted rather than verified; the return
                            // ends the loop, so any later entries wait for the next call.
                            if (item.getPurchaseState() == PurchaseState.CREATED
                                    || item.getPurchaseState() == PurchaseState.INVOICE_CREATED) {
                                Logger2.debug(logTag+"replenishment delete purchase : " + item.toString());
                                deletePurchaseThenReportSuccess(activity, item.getPurchaseId(), p);
                                return;
                            } else if (item.getPurchaseState() == PurchaseState.PAID) {
                                Logger2.debug(logTag+"replenishment confirm purchase : " + item.toString());
                                // Purchase id becomes the receipt and invoice id the receipt
                                // signature, the same mapping startPay uses, then verification
                                // runs with the gateway order id passed in, which is empty on the
                                // consume path.
                                RecordProvider.getSdkRecordWriter().recordSupplementOrder("ru", productId,RuPayImpl.this.uid);
                                PurchaseInfo purchaseInfo = new PurchaseInfo();
                                purchaseInfo.setReceipt(item.getPurchaseId());
                                purchaseInfo.setReceiptSignature(item.getInvoiceId());
                                verifyOrder(activity, gatewayOrderId, purchaseInfo, item.getSubscriptionToken(), isFromUserPay);
                                return;
                            }
                        }
                        // 如果遍历完都没有可处理的 Purchase
                        Logger2.debug(logTag+" RuStoreBillingClient onSuccess calling replenishment purchases state is normal ");
                        if (isFromUserPay) {
                            notifyPayFailure(activity, 209);
                        } else {
                            // consume 路径不回调错误
                            notifyNoConsume(activity);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        // A failed fetch reports -1 on the pay path and, on the consume path, no
                        // consume instead of a failure.
                        Logger2.debug(logTag+" RuStoreBillingClient Error calling replenishment cause: " + throwable);

                        if (isFromUserPay) {
                            notifyPayFailure(activity, -1);
                        } else {
                            notifyNoConsume(activity);
                        }
                    }
                });
    }

    /**
     * Deletes an unfinished purchase; the consume callback then gets failure code 213 when the
     * delete succeeds and 211 when it fails, while both records carry code 211.
     */
    private void deletePurchaseThenReportSuccess(Activity activity, String purchaseId, PurchasesUseCase purchasesUseCase) {
        purchasesUseCase.deletePurchase(purchaseId)
                .addOnSuccessListener(new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object resultData) {
                        RecordProvider.getSdkRecordWriter().recordDeleteOrder("ru", productId,RuPayImpl.this.uid,RuPayImpl.this.orderId,"success",Integer.toString(211));
                        notifyConsumeFailure(activity, 213);
                    }
                })
                .addOnFailureListener(throwable -> {
                    RecordProvider.getSdkRecordWriter().recordDeleteOrder("ru", productId,RuPayImpl.this.uid,RuPayImpl.this.orderId,"failed",Integer.toString(211));
                    notifyConsumeFailure(activity, 211);
                });
    }

    /**
     * Deletes the purchase left by a failed payment; the pay callback sees a cancel whether the
     * delete succeeds or fails, and only the record tells the two apart.
     */
    private void deletePurchaseThenNotifyCancel(Activity activity, String purchaseId, PurchasesUseCase purchasesUseCase) {
        purchasesUseCase.deletePurchase(purchaseId)
                .addOnSuccessListener(new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object resultData) {
                        RecordProvider.getSdkRecordWriter().recordDeleteOrder("ru", productId,RuPayImpl.this.uid,RuPayImpl.this.orderId,"success",Integer.toString(211));
                        notifyPayCancel(activity);
                    }
                })
                .addOnFailureListener(throwable -> {
                    RecordProvider.getSdkRecordWriter().recordDeleteOrder("ru", productId,RuPayImpl.this.uid,RuPayImpl.this.orderId,"failed",Integer.toString(211));
                    notifyPayCancel(activity);
                });
    }



    @Override
    public void onUserInfo(Activity activity, String s) {

    }

    @Override
    public void startPay(Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback iSdkPayCallback) {
        // Callback and ids go into fields first because the asynchronous record calls read them
        // from there; requires init to have created the client.
        this.purchaseCallback = iSdkPayCallback;
        this.orderId = payRequestBean.getGatewayOrderId();
        this.productId = payRequestBean.getProductId();
        this.uid = payRequestBean.getUid();
        PurchasesUseCase purchasesUseCase = billingClient.getPurchases();
        purchasesUseCase.purchaseProduct(productId, orderId)
                .addOnSuccessListener(new OnSuccessListener<PaymentResult>() {
                    @Override
                    public void onSuccess(PaymentResult paymentResult) {
                        // Success goes to server verification with isFromUserPay true, so the pay
                        // callback hears of success only after both verification and store
                        // confirmation pass.
                        if (paymentResult instanceof PaymentResult.Success) {
                            PurchaseInfo purchaseInfo = new PurchaseInfo();
                            PaymentResult.Success successResult = (PaymentResult.Success) paymentResult;
                            String token = successResult.getSubscriptionToken();
                            Logger2.debug(logTag+"startPay suc token="+token);
                            purchaseInfo.setReceipt(successResult.getPurchaseId());
                            purchaseInfo.setReceiptSignature(successResult.getInvoiceId());
                            verifyOrder(activity,orderId, purchaseInfo, token, true);
                        } else if (paymentResult instanceof PaymentResult.Cancelled) {
                            PaymentResult.Cancelled cancelResult = (PaymentResult.Cancelled) paymentResult;
                            String purchaseId = cancelResult.getPurchaseId();
                            Logger2.debug(logTag+"startPay cancel with out callback purchaseId=" + purchaseId);
                            // A cancel that left a purchase id starts its deletion without waiting
                            // for the result, then reports cancel at once.
                            if (!TextUtils.isEmpty(purchaseId)) {
                                purchasesUseCase.deletePurchase(purchaseId);
                            }
                            notifyPayCancel(activity);
                        } else {
                            Logger2.debug(logTag+"startPay delete purchase : " + paymentResult.toString());
                            // Any result other than Success or Cancelled is cast to Failure; a
                            // failure carrying a purchase id deletes it before cancel is reported,
                            // otherwise cancel is reported directly.
                            PaymentResult.Failure failResult = (PaymentResult.Failure) paymentResult;
                            String purchaseId = failResult.getPurchaseId();
                            if (!TextUtils.isEmpty(purchaseId)) {
                                deletePurchaseThenNotifyCancel(activity, purchaseId, purchasesUseCase);
                            } else {
                                notifyPayCancel(activity);
                            }
                        }
                    }
                })
                .addOnFailureListener(throwable -> {
                    // The purchase task itself failing reports code 212 to the pay callback and
                    // records it as a product query error.
                    RecordProvider.getSdkRecordWriter().recordQueryProductError("ru", productId,Integer.toString(212));
                    Logger2.debug(logTag+"startPay errorCode:"+throwable.toString());
                    notifyPayFailure(activity, 212);
                }
                );
    }

    private void verifyOrder(Activity activity,String gatewayOrderId, PurchaseInfo purchaseInfo, String token,boolean isFromUserPay){
        Logger2.debug(logTag+"verifyOrder:orderId:"+gatewayOrderId+"purchaseInfo:"+purchaseInfo.toString());
        // Sends the gateway order id, purchase id, invoice id and subscription token to the
        // server; a server error passes the server's own code to the pay or consume callback by
        // isFromUserPay, and only a success moves on to store confirmation.
        UserApi.verifyRuStorePurchase(activity, gatewayOrderId, purchaseInfo.getReceipt(),
                purchaseInfo.getReceiptSignature(),token,isFromUserPay, new BaseObserver<Object>(activity) {
                    @Override
                    protected String setTag() {
                        return activity.toString();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        RecordProvider.getSdkRecordWriter().recordConfirmOrder("ru", productId,RuPayImpl.this.uid,"failed",msg);
                        if(isFromUserPay){
                            notifyPayFailure(activity,code);
                        }else{
                            notifyConsumeFailure(activity,code);
                        }

                    }

                    @Override
                    protected void onSuccess(Object o) {
                        RecordProvider.getSdkRecordWriter().recordConfirmOrder("ru", productId,RuPayImpl.this.uid,"success","");
                        consumeOwnedPurchase(activity,purchaseInfo,isFromUserPay,gatewayOrderId);
                    }
                });
    }

    private void consumeOwnedPurchase(Activity activity,PurchaseInfo gatewayPurchaseInfo,boolean isFromUserPay,String orderId){
        Logger2.debug(logTag+"consumeOwnedPurchase start isFromUserPay="+isFromUserPay);
        // Confirms by purchase id only after the server accepted it; a confirm failure reports 210
        // on whichever callback the flow uses.
        billingClient.getPurchases().confirmPurchase(gatewayPurchaseInfo.getReceipt())
                .addOnSuccessListener(new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object resultData) {
                        RecordProvider.getSdkRecordWriter().recordDeleteOrder("ru", productId,RuPayImpl.this.uid,RuPayImpl.this.orderId,"success","");
                        if(isFromUserPay){
                            // Only the startPay path reaches this branch, so the order id here is
                            // the gateway order id given to purchaseProduct.
                            notifyPaySuccess(activity,orderId,gatewayPurchaseInfo);
                        }else{
                            notifyConsumeSuccess(activity);
                        }
                    }
                }) .addOnFailureListener(throwable -> {
                    RecordProvider.getSdkRecordWriter().recordDeleteOrder("ru", productId,RuPayImpl.this.uid,RuPayImpl.this.orderId,"failed",Integer.toString(210));
                    if(isFromUserPay){
                        notifyPayFailure(activity,210);
                    }else{
                        notifyConsumeFailure(activity,210);
                    }
                });
    }


    /**
     * Every pay notifier posts to the UI thread, records the outcome with the field values current
     * when it runs, and skips the callback if none was set.
     */
    private void notifyPaySuccess(final Activity a, final String orderId, final PurchaseInfo purchaseInfo) {
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordProvider.getSdkRecordWriter().recordPayResult("ru", RuPayImpl.this.productId, RuPayImpl.this.uid, RuPayImpl.this.orderId, "success",  "");
                if (purchaseCallback != null) {
                    purchaseCallback.onPaySuccess(orderId, purchaseInfo);
                }
            }
        });
    }

    /**
     * 通知支付取消
     */
    private void notifyPayCancel(final Activity a) {
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordProvider.getSdkRecordWriter().recordPayResult("ru", RuPayImpl.this.productId, RuPayImpl.this.uid, RuPayImpl.this.orderId, "cancel",  "");
                if (purchaseCallback != null) {
                    purchaseCallback.onPayCancel();
                }
            }
        });
    }

    /**
     * 通知支付失败
     */
    private void notifyPayFailure(final Activity a, final int errorCode) {
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordProvider.getSdkRecordWriter().recordPayResult("ru", RuPayImpl.this.productId, RuPayImpl.this.uid, RuPayImpl.this.orderId, "failed",  Integer.toString(errorCode));
                if (purchaseCallback != null) {
                    purchaseCallback.onPayFailure(errorCode);
                }
            }
        });
    }

    /**
     * Consume notifiers only post the callback to the UI thread and, unlike the pay notifiers,
     * record nothing.
     */
    private void notifyConsumeSuccess(final Activity activity) {
        activity.runOnUiThread(() -> {
            if (consumeCallback != null) {
                consumeCallback.onConsumeSuccess();
            }
        });
    }

    private void notifyNoConsume(final Activity a) {
        a.runOnUiThread(() -> {
            if (consumeCallback != null) {
                consumeCallback.onNoConsume();
            }
        });
    }

    private void notifyConsumeFailure(final Activity a, final int errorCode) {
        // Logs the code and the calling thread before the hop to the UI thread, since this is
        // reached from several store and server listeners.
        Logger2.debug(logTag+"consumeFinish:"+errorCode);
        Logger2.debug(logTag+"Thread: " + Thread.currentThread().getName());
        a.runOnUiThread(() -> {
            if (consumeCallback != null) {
                consumeCallback.onConsumeFailure(errorCode);
            }
        });
    }

    /**
     * 上报商品可用/不可用状态
     *
     * @param requestedSkus   请求查询的SKU列表
     * @param availableSkus   查询成功后返回的可用SKU列表
     */
    private void reportSkuAvailability(List<String> requestedSkus, List<String> availableSkus) {
        // 不可用SKU列表
        List<String> unavailableSkus = new ArrayList<>();
        // 可用SKU列表
        List<String> availableSkuList = new ArrayList<>();

        // 遍历请求的SKU，区分可用与不可用
        for (String sku : requestedSkus) {
            // Requested ids keep their order and duplicates; e.g. requested [a, b, c] with
            // returned [a, c] records [a, c] as found and [b] as invalid, and a side left empty is
            // not recorded.
            if (availableSkus.contains(sku)) {
                availableSkuList.add(sku);
            } else {
                unavailableSkus.add(sku);
            }
        }

        // 上报可用商品
        if (!availableSkuList.isEmpty()) {
            RecordProvider.getSdkRecordWriter().recordFinishGetProducts("ru", availableSkuList.toString());
        }

        // 上报不可用商品
        if (!unavailableSkus.isEmpty()) {
            RecordProvider.getSdkRecordWriter().recordInvalidProductId("ru", unavailableSkus.toString());
        }
    }
}
