/*
 * Runs pay on the default build, where openStore prepares nothing, so the store cannot be reached
 * and pays end in the code-3 fail the game hears. The first test shows the product query and the
 * pay both fail. The second turns on web pay for app 100002 and inits again. It then walks the
 * pay-select screen twice: once to the web page, whose address and body it checks, and once to the
 * store, which fails as before. paySelectScreen builds each screen from the intent the SDK
 * started, and fetch reads the page body from the server.
 */
package com.wellevia.global.core.moudle.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.global.core.ui.FragmentPmtSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.server.PayChannelEndpoints;
import stub.server.StubServer;

/**
 * The default build's pay: Google Play through the gateway SDK, with the real Play Billing
 * library. The host has no Play Store to bind to, so the store is unavailable (code 3) and the
 * game hears it. A guest whose app pays on the web chooses on the pay-select screen between the
 * web-pay page and the store.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPayTest extends PayTestBase {
    /**
     * Left empty because the default build pays through Play, which the host cannot bind. There is
     * no store ledger to fill or clear.
     */
    @Override
    protected void openStore() {
    }

    @Test
    public void withoutThePlayStoreProductsAndPayFail() {
        game.bridge.getProductList("[\"gems_60\"]", game.cb(IGlobalSdkAPICallback.IGetProductsCallback.class));
        game.await("IGetProductsCallback.onQueryFail");
        // The query has failed by now. pause lets the next call past the rapid-tap guard, so the
        // pay reaches the store and fails, matched by the code-3 prefix of its callback record.
        pause();
        addCash("g-1");
        game.await("IPayCallback.onPayFail[3,");
    }

    @Test
    public void withWebPayTheGuestChoosesTheWebPageOrTheStoreOnThePaySelectScreen() throws Exception {
        PayChannelEndpoints.setWebPay("100002");
        // The recorded calls are cleared before init runs again, so the awaits below match only
        // callbacks from this init on and not the first launch's.
        game.calls.clear();
        game.init();
        addCash("g-1");
        Activity select = paySelectScreen();
        assertNotNull(GlobalTestSupport.find(select.getWindow().getDecorView(), TextView.class, "Google Play"));
        // The Google Play label is only checked to exist. Choosing the website and then Continue
        // opens the web dialog over the game.
        GlobalTestSupport.tap(select, "Pay on the website");
        GlobalTestSupport.tap(select, "Continue");
        String url = webPage();
        // The address carries app id, guest uid, role, server, product and game order as query
        // parameters. Only this prefix is fixed, so any parameters after appOrderId are left
        // unchecked.
        assertTrue(url, url.startsWith(StubServer.baseUrl() + "/webpay/third?appid=100002&uid=" + uid
                + "&roleid=role-1&serverid=server-1&productid=gems_60&appOrderId=g-1&"));
        assertTrue(fetch(url).contains("gems_60 for role role-1 on server server-1"));

        // Second round on a fresh select screen with order g-2. Continue without picking the
        // website goes to the store, which fails with code 3 as in the first test.
        pause();
        addCash("g-2");
        GlobalTestSupport.tap(paySelectScreen(), "Continue");
        game.await("IPayCallback.onPayFail[3,");
    }

    private static Activity paySelectScreen() {
        Intent screen = GlobalTestSupport.nextStarted();
        // The intent must name ActivityPhone and carry FragmentPmtSelect in its fragmentClazz
        // extra. setup takes the activity through its start so its views exist to be tapped.
        assertEquals(ActivityPhone.class.getName(), screen.getComponent().getClassName());
        assertEquals(FragmentPmtSelect.class, screen.getSerializableExtra("fragmentClazz"));
        return Robolectric.buildActivity(ActivityPhone.class, screen).setup().get();
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole response body as UTF-8, and the try block closes the stream once it is
        // read.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
