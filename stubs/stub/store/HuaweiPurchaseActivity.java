/*
 * Stand-in for HMS Core's purchase screen: the screen of the HMS Core app (com.huawei.hwid) that
 * Huawei IAP's purchase intent opens (action com.huawei.hms.iap.PURCHASE), on a phone with HMS Core.
 * It answers at once from the store's books (StandInHuaweiStore.LEDGER), as the screen hands the
 * purchase back to the app: the product already owned, cancelled (unpaid unless a test has approved
 * the next purchase), or the purchase data the store signed.
 */
package stub.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.iap.StandInHuaweiStore;

public class HuaweiPurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, answer(getIntent()));
        finish();
    }

    private static Intent answer(Intent screen) {
        String productId = screen.getStringExtra("productId");
        Intent data = new Intent();
        if (StandInHuaweiStore.LEDGER.owns(productId)) {
            return data.putExtra("returnCode", StandInHuaweiStore.PRODUCT_OWNED);
        }
        String[] purchase = StandInHuaweiStore.LEDGER.purchase(screen.getStringExtra("packageName"), productId,
                screen.getStringExtra("developerPayload"));
        if (purchase == null) {
            return data.putExtra("returnCode", StandInHuaweiStore.CANCELLED);
        }
        return data.putExtra("returnCode", 0).putExtra("inAppPurchaseData", purchase[0])
                .putExtra("inAppDataSignature", purchase[1]);
    }
}
