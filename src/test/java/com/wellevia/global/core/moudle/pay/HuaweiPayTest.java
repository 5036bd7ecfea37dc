package com.wellevia.global.core.moudle.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iap.StandInHuaweiStore;
import com.huawei.hms.iap.entity.ProductInfo;
import com.wellevia.global.core.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stub.server.PayChannelEndpoints;

/** The game's pay on an AppGallery build: the store's purchase screen, receipt to the SDK server, consume. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiPayTest extends PayTestBase {
    @Override
    protected Map<String, String> buildSettings() {
        return Map.of("gateway_pay_type", String.valueOf(Constant.PAY_HUAWEI));
    }

    @Override
    protected void openStore() {
        StandInHuaweiStore.LEDGER.reset();
        StandInHuaweiStore.LEDGER.offer("gems_60", new ProductInfo("gems_60", "60 Gems", "USD", 990000));
    }

    @Test
    public void paidPurchaseIsVerifiedOnTheServerThenConsumed() {
        PayChannelEndpoints.setPaid(StandInHuaweiStore.LEDGER.approveNextPurchase());
        addCash("g-1");
        Intent screen = storeScreen();
        shadowOf(game.activity).receiveResult(screen, Activity.RESULT_OK, StandInHuaweiStore.answer(screen));
        game.await("IPayCallback.onPaySuccess");
        assertEquals(0, StandInHuaweiStore.LEDGER.ownedCount());
    }
}
