package com.wellevia.global.core.moudle.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.hihonor.iap.sdk.StandInHonorStore;
import com.hihonor.iap.sdk.bean.ProductInfo;
import com.wellevia.global.core.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stub.server.PayChannelEndpoints;

/** The game's pay on an Honor build: the store's pay screen, receipt to the SDK server, consume. */
@RunWith(RobolectricTestRunner.class)
public class HonorPayTest extends PayTestBase {
    @Override
    protected Map<String, String> buildSettings() {
        return Map.of("gateway_pay_type", String.valueOf(Constant.PAY_HONOR));
    }

    @Override
    protected void openStore() {
        StandInHonorStore.LEDGER.reset();
        StandInHonorStore.LEDGER.offer("gems_60", new ProductInfo("gems_60", "60 Gems", "USD", 990000));
        PackageInfo service = new PackageInfo();
        service.packageName = GCJointOperation.SERVICE_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(service);
    }

    @Test
    public void paidPurchaseIsVerifiedOnTheServerThenConsumed() {
        PayChannelEndpoints.setPaid(StandInHonorStore.LEDGER.approveNextPurchase());
        addCash("g-1");
        Intent screen = storeScreen();
        Object[] answer = StandInHonorStore.answer(screen);
        shadowOf(game.activity).receiveResult(screen, (Integer) answer[0], (Intent) answer[1]);
        game.await("IPayCallback.onPaySuccess");
        assertEquals(0, StandInHonorStore.LEDGER.ownedCount());
    }
}
