/* Stand-in for Honor IAP (com.hihonor.iap.sdk.utils): reads what the pay screen answered. */
package com.hihonor.iap.sdk.utils;

import android.content.Intent;

import com.hihonor.iap.sdk.bean.PurchaseResultInfo;

public class IapUtil {
    /** null when the screen gave no purchase. */
    public static PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null || data.getStringExtra("purchaseProductInfo") == null) {
            return null;
        }
        return new PurchaseResultInfo(data.getStringExtra("purchaseProductInfo"),
                data.getStringExtra("purchaseProductInfoSig"));
    }
}
