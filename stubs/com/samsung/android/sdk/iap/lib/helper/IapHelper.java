/*
 * Stand-in for Samsung IAP's helper (com.samsung.android.sdk.iap.lib, not on Maven Central): only
 * the members the pay channel calls, answered on the main thread by StandInGalaxyStore. A
 * payment is cancelled unless a test has approved it.
 */
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.Arrays;

public class IapHelper {
    private static IapHelper instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private HelperDefine.OperationMode mode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    private IapHelper() {
    }

    /**
     * The context is not used in this stub; the first call makes the one shared helper.
     */
    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    /**
     * The mode is stored but never read, so test mode changes nothing here, unlike the library,
     * where it switches between test and production processing.
     */
    public void setOperationMode(HelperDefine.OperationMode mode) {
        this.mode = mode;
    }

    /** productIds: ids joined by commas. */
    public boolean getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        main.post(() -> listener.onGetProducts(new ErrorVo(HelperDefine.IAP_ERROR_NONE),
                StandInGalaxyStore.products(Arrays.asList(productIds.split(",")))));
        return true;
    }

    public boolean startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        main.post(() -> {
            PurchaseVo purchase = StandInGalaxyStore.pay(itemId, passThroughParam);
            if (purchase == null) {
                listener.onPayment(new ErrorVo(HelperDefine.IAP_PAYMENT_IS_CANCELED), null);
            } else {
                listener.onPayment(new ErrorVo(HelperDefine.IAP_ERROR_NONE), purchase);
            }
        });
        return true;
    }

    /**
     * productType is ignored: every owned purchase comes back, whatever type is asked for.
     */
    public boolean getOwnedList(String productType, OnGetOwnedListListener listener) {
        main.post(() -> listener.onGetOwnedProducts(new ErrorVo(HelperDefine.IAP_ERROR_NONE), StandInGalaxyStore.owned()));
        return true;
    }

    public boolean consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        main.post(() -> {
            ArrayList<ConsumeVo> consumed = new ArrayList<>();
            for (String id : purchaseIds.split(",")) {
                if (StandInGalaxyStore.consume(id)) {
                    consumed.add(new ConsumeVo(id));
                }
            }
            listener.onConsumePurchasedItems(new ErrorVo(consumed.isEmpty()
                    ? HelperDefine.IAP_ERROR_NOT_EXIST_LOCAL_ITEM : HelperDefine.IAP_ERROR_NONE), consumed);
        });
        return true;
    }
}
