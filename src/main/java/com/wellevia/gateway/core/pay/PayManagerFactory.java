/*
 * Picks a PayManager for an integer pay type, falling back to a new NonePayManager whenever the
 * type has no entry or its store library cannot be loaded.
 */
package com.wellevia.gateway.core.pay;

import android.text.TextUtils;

import com.wellevia.gateway.core.googlepay.GooglePayFacade;
import com.wellevia.gateway.core.onestore.OneStorePayManager;
import com.wellevia.gateway.core.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

public class PayManagerFactory {

    // 各支付类型所依赖的库中的类，用于检测该库是否存在
    private static Map<Integer, String> classNames = new HashMap<>();
    static {
        classNames.put(0, "com.android.billingclient.api.BillingClient");
        classNames.put(1, "com.gaa.sdk.iap.PurchaseClient");
    }

    public static PayManager create(int payType) {
        PayManager iPayManager = new NonePayManager();
        try {
            String className = classNames.get(payType);
            // For payType 2, get returns null, TextUtils.isEmpty(null) is true, and the
            // NonePayManager made above is returned.
            if (TextUtils.isEmpty(className)) {
                LogUtil2.error("--PayManagerFactory--" + payType + "Don't supported payType! ");
                return iPayManager;
            }
            // Probes for the library by name before GooglePayFacade or OneStorePayManager is
            // touched, so an absent library ends in the NonePayManager fallback.
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil2.error("--PayManagerFactory--" + payType + " library is no found!");
            return iPayManager;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("--PayManagerFactory--" + payType + "error!");
            return iPayManager;
        }
        switch (payType) {
            case 0:
                iPayManager = GooglePayFacade.getInstance();
                break;
            case 1:
                iPayManager = OneStorePayManager.getInstance();
                break;
            default:
                LogUtil2.error("--PayManagerFactory--" + payType + " don't supported!");
        }
        return iPayManager;
    }
}
