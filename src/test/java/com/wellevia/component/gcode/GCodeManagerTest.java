/*
 * Exercises GCodeManager's role lookup and redeem-code verification against StubServer, whose
 * endpoints know app 3001 with its key and one redeem code. Each request is asynchronous; the
 * listeners complete a CompletableFuture that the test blocks on for up to ten seconds. The checks
 * cover the role list for a user and server, a code accepted once and refused with 1002 the second
 * time, and a key too short to sign throwing before any request is sent.
 */
package com.wellevia.component.gcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.wellevia.component.gcode.callback.OnRedeemListener;
import com.wellevia.component.gcode.callback.OnRolesListener;
import com.wellevia.component.gcode.model.RoleBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stub.server.DfgaEndpoints;
import stub.server.GlobalEndpoints;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GCodeManagerTest {
    private static final String APP_ID = "3001";
    /**
     * 32 characters, long enough to sign; the refusal test relies on keys shorter than 31
     * characters failing.
     */
    private static final String APP_KEY = "k3Fl3g0U5oGp4Rb7Ht8Ir4Ok5Ga4Gd3I";

    private Application app;
    private String base;

    /**
     * Runs before each test, so the app and the redeem code are registered with the endpoints
     * before any request is made.
     */
    @Before
    public void setUp() throws Exception {
        base = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        DfgaEndpoints.registerApp(APP_ID, APP_KEY);
        GlobalEndpoints.addRedeemCode("GIFT-2026");
    }

    /**
     * Completes the future with 'ok' on success or '<code> <message>' on failure, so callers
     * compare a single string; get throws TimeoutException after ten seconds if neither listener
     * method fires.
     */
    private String redeem(String code) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("redeemCode", code);
        params.put("roleId", "r1");
        params.put("serverId", "s9");
        CompletableFuture<String> result = new CompletableFuture<>();
        GCodeManager.getInstance().redeemCodeVerifyWithRoleId(app, base + "/c/api/redeemCode/verify", APP_ID, APP_KEY,
                "en", params, new OnRedeemListener() {
                    @Override
                    public void onSuccess() {
                        result.complete("ok");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        result.complete(code + " " + message);
                    }
                });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void rolesOfTheUserOnTheServer() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "u1");
        params.put("serverId", "s9");
        CompletableFuture<List<RoleBean>> roles = new CompletableFuture<>();
        GCodeManager.getInstance().getRolesWithServerId(app, base + "/gc2/api/get/roles", APP_ID, APP_KEY, null,
                params, new OnRolesListener() {
                    @Override
                    public void onSuccess(List<RoleBean> roleList) {
                        roles.complete(roleList);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Failing exceptionally makes roles.get throw, so the test fails carrying
                        // the server's code and message.
                        roles.completeExceptionally(new AssertionError(code + " " + message));
                    }
                });
        List<RoleBean> list = roles.get(10, TimeUnit.SECONDS);
        assertEquals(1, list.size());
        // The role id 'u1-s9' joins the userId and serverId that were sent.
        assertEquals("u1-s9", list.get(0).getRoleId());
        // The manager writes the computed sign into the caller's own params map, which is why the
        // test can see it after the call.
        assertTrue(params.containsKey("sign"));
    }

    @Test
    public void codeIsRedeemedOnce() throws Exception {
        assertEquals("ok", redeem("GIFT-2026"));
        // Redeeming the same code a second time reports failure code 1002.
        assertTrue(redeem("GIFT-2026").startsWith("1002 "));
    }

    @Test
    public void shortAppKeyIsRefusedBeforeAnyRequest() {
        // Counting received requests before the call lets the catch block show that no request was
        // sent.
        int before = StubServer.received().size();
        HashMap<String, String> params = new HashMap<>();
        params.put("redeemCode", "GIFT-1");
        try {
            // '1.0.3' as the app key has 5 characters; signing it throws
            // StringIndexOutOfBoundsException synchronously, before the null listener could be
            // used.
            GCodeManager.getInstance().redeemCodeVerifyWithRoleId(app, base + "/c/api/redeemCode/verify", APP_ID,
                    "1.0.3", "en", params, null);
            fail("a key shorter than 31 characters cannot be signed");
        } catch (StringIndexOutOfBoundsException expected) {
            assertEquals(before, StubServer.received().size());
        }
    }
}
