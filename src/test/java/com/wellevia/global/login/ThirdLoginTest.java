/*
 * Robolectric tests of the game's third-party logins that end outside an ordinary sign-in screen
 * result: Naver, WeChat, web-view logins, a closed page, the Honor store page, and binding a third
 * account to a logged-in one. Each test logs in through the UI bridge's thirdLoginByGame with the
 * channel's number and lets the screens or intents the SDK starts run in Robolectric. It then
 * hands their results back to the game activity and checks the callback strings recorded in
 * game.calls. Those strings are also checked against the local server's third-login requests, so a
 * success must match the account the server gave that channel's id.
 */
package com.wellevia.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.webkit.WebView;

import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter;
import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.bridge.GlobalSDKUnityBridgeUI;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.wechat.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import stub.server.LoginEndpoints;
import stub.server.StubServer;
import stub.signin.LoginSites;

/**
 * The game's third-party login for the channels that sign in another way than a sign-in screen's
 * result: Naver's SDK, WeChat answering WXEntryActivity, and a web-view login intercepting its
 * callback URL; a closed sign-in; and binding a third account through the UI bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    /**
     * JUnit creates a new instance for every test, so every test gets a fresh GlobalTestSupport
     * and its recorded calls.
     */
    private final GlobalTestSupport game = new GlobalTestSupport();

    @Before
    public void start() throws Exception {
        game.launch();
        GlobalTestSupport.newProcess();
        SignInChannelsTest.routeProviders();
    }

    @Test
    public void naverSignsInThroughItsSdkAndTheCommunityKeepsTheSession() throws Exception {
        // The SDK is initialised before the login call, as the game would do.
        game.init();
        game.bridge.thirdLoginByGame(10, true);
        assertLoggedIn(10, game.await("ILoginCallback.onLoginSuccess"));
        // Beyond the callback, Naver's own adapter must hold a session afterwards.
        assertTrue(NaverLoginAdapter.isLogin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void weChatsAnswerToWxEntryActivityLogsTheGameIn() throws Exception {
        // The package must exist before the login call so the WeChat request finds the app with
        // the expected signature.
        installWeChat();
        game.init();
        game.bridge.thirdLoginByGame(12, true);
        Intent toWeChat = GlobalTestSupport.nextStarted();
        // The login leaves the game for an activity in WeChat's package.
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        // WeChat's screen the request names answers the game's WXEntryActivity
        Robolectric.buildActivity(Class.forName(toWeChat.getComponent().getClassName()).asSubclass(Activity.class), toWeChat).setup();
        // Only created, not set up fully: the answer intent is handed to WXEntryActivity when it
        // is created.
        Robolectric.buildActivity(WXEntryActivity.class, GlobalTestSupport.nextStarted()).create();
        assertLoggedIn(12, game.await("ILoginCallback.onLoginSuccess"));
    }

    @Test
    public void theWebLoginPageHandsBackItsCallbackUrl() throws Exception {
        Intent page = openInfiPlayPage();
        handBack(page, signIn(page, "ip-77"));

        assertLoggedIn(16, game.await("ILoginCallback.onLoginSuccess"));
        // The account the player signed in as on the page reaches the server as thirdId, so the
        // callback URL's account was passed through.
        assertEquals("ip-77", lastThirdLogin().form().get("thirdId"));
    }

    /**
     * The web logins whose clients come from the config's blocks: each page's callback logs the game
     * in; Mail.ru's, Twitter's, Apple's and Crunchyroll's accounts, signed in again after a logout, are
     * the same game account.
     */
    @Test
    public void theConfiguredWebLoginsSignInAndTheSameAccountKeepsItsUid() throws Exception {
        // Each channel is logged into twice with the same account. Every later call logs out
        // first, so a matching uid shows the server maps the same third id back to the same game
        // account.
        game.init();
        String mailRu = webLogin(15, "mail-7");
        String twitter = webLogin(3, "tw-7");
        String apple = webLogin(11, "apple-7");
        String crunchyroll = webLogin(25, "cr-7");
        assertEquals(mailRu, webLogin(15, "mail-7"));
        assertEquals(twitter, webLogin(3, "tw-7"));
        assertEquals(apple, webLogin(11, "apple-7"));
        assertEquals(crunchyroll, webLogin(25, "cr-7"));
    }

    /** After a logout (if logged in): the game's third login, the player signing in as the account on its page; the uid. */
    private String webLogin(int type, String account) throws Exception {
        // The successes so far decide whether to log out first and also index the new success. For
        // the fifth call in the test above, before is 4, so it waits for the fourth logout and
        // takes the fifth success.
        long before = game.calls.stream().filter(c -> c.startsWith("ILoginCallback.onLoginSuccess")).count();
        if (before > 0) {
            game.bridge.logout();
            // One logout follows each earlier login, so the logout count catches up with before
            // exactly when this logout is done.
            GlobalTestSupport.await(() -> game.calls.stream().filter(c -> c.startsWith("ILogoutCallback.onLogoutSuccess")).count() == before);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the player taps a moment later
        game.bridge.thirdLoginByGame(type, true);
        Intent page = GlobalTestSupport.nextStarted();
        handBack(page, signIn(page, account));
        GlobalTestSupport.await(() -> game.calls.stream().filter(c -> c.startsWith("ILoginCallback.onLoginSuccess")).count() == before + 1);
        // Skipping the earlier successes picks the one this call produced, not a previous
        // channel's.
        String success = game.calls.stream().filter(c -> c.startsWith("ILoginCallback.onLoginSuccess")).skip(before).findFirst().get();
        assertEquals(String.valueOf(type), lastThirdLogin().form().get("thirdType"));
        // Splitting on '[' or ',' turns a call recorded as name[uid, ...] into parts whose second
        // element is the uid.
        return success.split("[\\[,]")[1];
    }

    @Test
    public void closingTheSignInPageCancelsTheLogin() throws Exception {
        Intent page = openInfiPlayPage();
        // Setup runs the page through resume, and back then closes it before any sign-in.
        Activity screen = Robolectric.buildActivity(WebViewLoginActivity.class, page).setup().get();
        screen.onBackPressed();
        // handBack first requires the page to have finished, then forwards its cancelled result to
        // the game.
        handBack(page, screen);

        // A closed page reports failure code 101 with third_auth_cancel.
        assertTrue(game.await("ILoginCallback.onLoginFail").startsWith("ILoginCallback.onLoginFail[101, third_auth_cancel"));
    }

    /** Without Honor's account service on the phone, its store page opens; the player backing out of it cancels the login. */
    @Test
    public void leavingTheHonorServiceInstallCancelsTheLogin() throws Exception {
        game.init();
        game.bridge.thirdLoginByGame(19, true);
        Intent store = GlobalTestSupport.nextStarted();
        // Without Honor's service installed, the login opens the store page for com.hihonor.id
        // instead.
        assertEquals("market://details?id=com.hihonor.id", store.getDataString());
        // A cancelled result with no data is what the store page returns when the player backs
        // out.
        shadowOf(game.activity).receiveResult(store, Activity.RESULT_CANCELED, null);

        assertTrue(game.await("ILoginCallback.onLoginFail").startsWith("ILoginCallback.onLoginFail[101, third_auth_cancel"));
    }

    @Test
    public void aThirdAccountIsBoundToTheLoggedInAccount() throws Exception {
        // Offered before login so the server accepts binding type 4.
        LoginEndpoints.offerBinding(4);
        String uid = game.login();
        GlobalSDKUnityBridgeUI.getInstance().showBindView(game.cb(IGlobalSdkAPICallback.ICommonCallBack.class), 4);
        Intent signIn = GlobalTestSupport.nextStarted();
        // The sign-in screen's result is built by SignInChannelsTest.signedIn from the started
        // intent, as a successful provider sign-in would return.
        shadowOf(game.activity).receiveResult(signIn, Activity.RESULT_OK, SignInChannelsTest.signedIn(signIn));

        // The success JSON must carry the uid of the account logged in before binding.
        assertTrue(game.await("ICommonCallBack.onSuccess").contains("\"uid\":\"" + uid + "\""));
        StubServer.Request bind = StubServer.received().stream()
                .filter(r -> r.path.equals("/c/api/user/guest/bind/third")).reduce((first, last) -> last).get();
        // The server must map the bound third id to that same uid, so the bind attached to the
        // logged-in account.
        assertEquals(uid, LoginEndpoints.accountOf(4, bind.form().get("thirdId")));
    }

    /** The game's login success is the account the server's third login gave the channel's account. */
    static void assertLoggedIn(int type, String success) throws Exception {
        // Same split as in webLogin: the second part of "name[uid, ..." is the uid.
        String uid = success.split("[\\[,]")[1];
        StubServer.Request login = lastThirdLogin();
        assertEquals(String.valueOf(type), login.form().get("thirdType"));
        // accountOf gives the game account the server assigned to this channel's third id.
        // Equality ties the game's success to this very request.
        assertEquals(uid, LoginEndpoints.accountOf(type, login.form().get("thirdId")));
    }

    static StubServer.Request lastThirdLogin() {
        // Reducing to the last element picks the newest third-login request. get() throws if none
        // was received, which fails the test.
        return StubServer.received().stream().filter(r -> r.path.equals("/c/api/user/third/login"))
                .reduce((first, last) -> last).get();
    }

    /** The login page open, the player signs in there as the account: the provider's site sends the page to its callback. */
    @SuppressWarnings("deprecation")
    private static Activity signIn(Intent page, String account) {
        Activity screen = Robolectric.buildActivity(WebViewLoginActivity.class, page).setup().get();
        // The WebView is looked up by resource name at runtime. Every web login in these tests,
        // InfiPlay included, uses this id.
        WebView web = screen.findViewById(screen.getResources().getIdentifier("global_mail_ru_login_view", "id", screen.getPackageName()));
        // Builds the URL the provider's site would redirect to after signing in this account, from
        // the page's current URL.
        String callback = LoginSites.signIn(web.getUrl(), account);
        // True means the page's client took the callback instead of loading it. The deprecated
        // String overload is the one called, hence the suppression.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
        return screen;
    }

    private void handBack(Intent page, Activity screen) {
        // The page must have finished itself after the callback or the back press. Otherwise no
        // result would be handed back.
        assertTrue(screen.isFinishing());
        // Robolectric does not pass a finished activity's result to its caller, so the code and
        // data are delivered to the game activity by hand.
        shadowOf(game.activity).receiveResult(page, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The game's InfiPlay login: the web login page it opens. */
    private Intent openInfiPlayPage() {
        game.init();
        game.bridge.thirdLoginByGame(16, true);
        return GlobalTestSupport.nextStarted();
    }

    /** The WeChat app on the phone, signed with the certificate its SDK checks. */
    public static void installWeChat() throws Exception {
        // Reads the private static signature constant of WeChat's open SDK by reflection, so the
        // installed package carries exactly the certificate that SDK compares against.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        // Registers the package with Robolectric's package manager, so lookups of com.tencent.mm
        // find it with that signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
