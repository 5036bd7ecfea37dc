package com.wellevia.global.core.moudle.pay;

import static org.junit.Assert.assertEquals;

import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.moudle.pay.xsolla.XsollaPayManager;
import com.xsolla.android.store.StandInXsolla;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The game's pay on an Xsolla build: the pay station, then the item taken out of the inventory. */
@RunWith(RobolectricTestRunner.class)
public class XsollaPayTest extends PayTestBase {
    @Override
    protected Map<String, String> buildSettings() {
        return Map.of("gateway_pay_type", String.valueOf(Constant.PAY_XSOLLA), "xs_project_id", encrypted("7001"),
                "xs_host", "pay", "xs_scheme", "wvpay");
    }

    /** A setting as the build writes its encrypted ones: Base64 AES-ECB with the config cipher's key. */
    private static String encrypted(String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = Arrays.copyOf("CONFIG_CIPHER_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 32);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void openStore() {
        StandInXsolla.reset();
        StandInXsolla.offer("gems_60", new BigDecimal("0.99"), "USD", "60 Gems");
    }

    @Test
    public void paidPaymentIsConsumedFromTheInventory() throws Exception {
        StandInXsolla.approveNextPayment();
        addCash("g-1");
        openStoreScreen();
        game.await("IPayCallback.onPaySuccess");
        assertEquals(0, StandInXsolla.quantity("gems_60"));
    }

    @Test
    public void productQueryWithNoUserFails() {
        game.bridge.logout();
        game.await("ILogoutCallback.onLogoutSuccess");
        // the token is older than an hour, so the query asks for a new one first
        XsollaPayManager.getInstance().tokenTimestamp = System.nanoTime() - 7_200_000_000_000L;
        game.bridge.getProductList("[\"gems_60\"]", game.cb(IGlobalSdkAPICallback.IGetProductsCallback.class));
        game.await("IGetProductsCallback.onQueryFail");
    }
}
