/*
 * Stand-in for the pay screen of Honor's app market: the screen of the app market
 * (com.hihonor.appmarket) that Honor IAP's order intent opens (action com.hihonor.iap.PAY), on a
 * phone with the app market. It answers at once from the store's books (StandInHonorStore.LEDGER):
 * cancelled, with no data (unpaid unless a test has approved the next purchase), or paid, with the
 * purchase the store signed.
 */
package stub.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.iap.sdk.StandInHonorStore;

public class HonorPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent order = getIntent();
        String[] purchase = StandInHonorStore.LEDGER.purchase(order.getStringExtra("packageName"),
                order.getStringExtra("productId"), order.getStringExtra("developerPayload"));
        if (purchase == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("purchaseProductInfo", purchase[0])
                    .putExtra("purchaseProductInfoSig", purchase[1]));
        }
        finish();
    }
}
