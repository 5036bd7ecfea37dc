/*
 * Runs the pay of a web-pay build. buildSettings sets pay type 5, and openStore turns web pay on
 * for app 100002 on the server rather than preparing a store, so the pay opens a web dialog.
 */
package com.wellevia.global.core.moudle.pay;

import static org.junit.Assert.assertTrue;

import com.wellevia.global.core.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stub.server.PayChannelEndpoints;
import stub.server.StubServer;

/** The game's pay on a web-pay build (pay type 5): the app's official web-pay page opens with the order. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest extends PayTestBase {
    @Override
    protected Map<String, String> buildSettings() {
        return Map.of("gateway_pay_type", String.valueOf(Constant.PAY_TYPE_5));
    }

    @Override
    protected void openStore() {
        PayChannelEndpoints.setWebPay("100002");
    }

    @Test
    public void theGamesPayOpensTheWebPayPageWithTheOrder() {
        addCash("g-1");
        String url = webPage();
        // The path here is /webpay/official, where GooglePlayPayTest's website choice leads to
        // /webpay/third. Parameters after appOrderId are left unchecked.
        assertTrue(url, url.startsWith(StubServer.baseUrl() + "/webpay/official?appid=100002&uid=" + uid
                + "&roleid=role-1&serverid=server-1&productid=gems_60&appOrderId=g-1&"));
    }
}
