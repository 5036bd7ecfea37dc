/*
 * Exercises the SDK's own account screens end to end in Robolectric. The game's calls through
 * GlobalSDKUnityBridgeUI start activities; the test takes each one from the next started intent,
 * builds it itself, then types and taps as a user would, against the stub account and login
 * endpoints. Callbacks reach the GlobalTestSupport game, whose await returns a callback's text and
 * whose calls list is cleared between steps, so a test can check that no callback came. The click,
 * type, shows and sentCode helpers poll with await, so a view or code that never appears fails the
 * test. Each test begins with a launched game, no saved accounts and a clock moved ahead, and ends
 * by resetting the stub endpoints.
 */
package com.wellevia.global.core.ui;

import static com.wellevia.global.GlobalTestSupport.await;
import static com.wellevia.global.GlobalTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.bridge.GlobalSDKUnityBridgeUI;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.web.widget.Brower;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.device.DeviceCamera;
import stub.device.Picker;
import stub.server.AccountEndpoints;
import stub.server.LoginEndpoints;
import stub.server.StubServer;

/** The SDK's own account screens, opened by the game through the UI bridge. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Holds the game activity, its bridge, the cb factory that records callbacks, and the calls
     * record the tests clear and await on.
     */
    private final GlobalTestSupport game = new GlobalTestSupport();
    /**
     * Static, so the count survives JUnit's new instance for each test: the third test moves the
     * clock 3 hours, past anything the second test's taps left at 2 hours plus a few minutes.
     */
    private static int tests;
    /**
     * Set only by initUi; the helpers that use ui depend on an earlier openLogin, guest or initUi.
     */
    private GlobalSDKUnityBridgeUI ui;

    @Before
    public void freshInstall() throws Exception {
        // the SDK's click guards outlive a test while the clock starts anew: start an hour after the last test's taps
        ShadowSystemClock.advanceBy(Duration.ofHours(++tests));
        game.launch();
        // Saved accounts are forgotten, so the saved-account screen and token logins start from
        // none.
        GlobalTestSupport.forgetSavedAccounts();
    }

    @After
    public void freshServer() {
        // Resets the stub endpoints after each test so offers, lapsed tokens and issued codes from
        // one test do not reach the next.
        AccountEndpoints.reset();
        LoginEndpoints.reset();
    }

    @Test
    public void theLoginScreensGuestButtonLogsIn() throws Exception {
        tap(openLogin(), "Guest");
        game.await("ILoginCallback.onLoginSuccess");
        // asked reports whether the stub server received a request for that path.
        assertTrue(GlobalTestSupport.asked("/c/api/user/guest/newV2"));
    }

    /** The phone's settings change under the login screen (dark mode, say): it comes back with its screen, and the guest button logs in. */
    @Test
    public void theLoginScreenComesBackWhenRecreated() throws Exception {
        initUi();
        ui.loginBySdkView();
        Intent started = GlobalTestSupport.nextStarted();
        // The started intent is built into a controller rather than through opened, so the test
        // can recreate the activity as a settings change would.
        ActivityController<ActivityLogin> login = Robolectric.buildActivity(ActivityLogin.class, started).setup();
        // The screen is waited on before the recreate, so the check afterwards is about the screen
        // coming back.
        shows(login.get(), "Guest");
        login.recreate();
        tap(login.get(), "Guest");
        game.await("ILoginCallback.onLoginSuccess");
    }

    @Test
    public void theLoginScreensTermsLinkOpensTheTermsPage() throws Exception {
        AccountEndpoints.offer("privacyType", 1);
        // The content names both linked phrases; linkOpens then finds "Terms of Use" inside that
        // text.
        AccountEndpoints.offer("privacyContent", Map.of("content", "See our Privacy Policy and Terms of Use",
                "privacy", "Privacy Policy", "protocol", "Terms of Use"));
        Activity login = openLogin();
        String opened = linkOpens(login, "Terms of Use");
        // The opened address must begin with the stub server's terms path and carry a query.
        assertTrue(opened, opened.startsWith(StubServer.baseUrl() + "/terms/service?"));
        tap(login, "Guest");
        game.await("ILoginCallback.onLoginSuccess");
    }

    @Test
    public void phoneCodeLoginAfterAWrongCode() throws Exception {
        Activity phone = loginWith(7, "Phone");
        enterPhone(phone, "+82", "1055500100");
        // The tap is wrapped, so the code captured is the one newly sent; prefixing "x" then makes
        // a code that cannot match.
        String code = sentCode(() -> tap(phone, "Get code"));
        type(phone, "global_edit_verify_code", "x" + code);
        click(phone, "global_btn_vc_login");
        await(() -> "verification code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the phone screen open; only the right code finishes it.
        assertFalse(phone.isFinishing());
        type(phone, "global_edit_verify_code", code);
        click(phone, "global_btn_vc_login");
        game.await("ILoginCallback.onLoginSuccess");
        assertTrue(phone.isFinishing());
    }

    @Test
    public void emailCodeLoginAfterAMistypedAddress() throws Exception {
        Activity email = loginWith(8, "Email");
        // An address without "@" must be rejected with the email error hint before the same field
        // is retyped.
        type(email, "global_edit_email", "player.example.com");
        click(email, "global_email_btn_next");
        await(() -> ShadowToast.showedToast(string(email, "global_lib_email_error_hint")));
        type(email, "global_edit_email", "player@example.com");
        click(email, "global_email_btn_next");
        type(email, "global_edit_verify_code", sentCode(() -> tap(email, "Get code")));
        click(email, "global_btn_vc_login");
        game.await("ILoginCallback.onLoginSuccess");
        // the email binding the game is told of names the address
        assertTrue(game.bridge.getUserInfo().contains("player@example.com"));
    }

    @Test
    public void aPhoneAccountListsThisDeviceReadsTheTermsAndSetsAPasswordInTheUserCentreThenLogsInWithIt() throws Exception {
        AccountEndpoints.offer("loginTypes", List.of(0, 7));
        byPhone(openLogin(), "+44", "7700900123");
        // Splitting on "[" or "," and taking element 1 keeps the text between the first such mark
        // and the next: for a callback text of the form "X[123,abc]" it yields "123".
        String uid = game.await("ILoginCallback.onLoginSuccess").split("[\\[,]")[1];

        Activity centre = userCentre();
        tap(centre, "Devices");
        await(() -> centre.findViewById(id(centre, "rv_devices_list")) != null);
        RecyclerView devices = centre.findViewById(id(centre, "rv_devices_list"));
        // A single row, for the one device this account has logged in on.
        await(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 1);
        centre.onBackPressed();
        tap(centre, string(centre, "global_lib_center_legal_item"));
        await(() -> webView(centre.getWindow().getDecorView()) != null);
        // The legal row opens a web view; the test waits until its last loaded address ends with
        // the terms path.
        await(() -> String.valueOf(shadowOf(webView(centre.getWindow().getDecorView())).getLastLoadedUrl()).endsWith("/terms/service"));
        centre.onBackPressed();
        tap(centre, "Set password");
        type(centre, "global_reset_vc_code", sentCode(() -> click(centre, "global_btn_reset_get_sms")));
        type(centre, "global_reset_pwd", "s3cret-pass");
        type(centre, "global_reset_pwd_confirm", "s3cret-pass");
        click(centre, "global_btn_pwd_reset_confirm");
        // After confirming, the centre shows its row list with "Set password" again.
        shows(centre, "Set password");
        Activity again = switchAccountAndLoginBy(centre, "Phone", ActivityPhone.class);
        enterPhone(again, "+44", "7700900123");
        type(again, "global_edit_pwd", "s3cret-pass");
        click(again, "global_btn_pwd_login");
        // The password login on the same number must return the account from before the switch.
        assertTrue(game.await("ILoginCallback.onLoginSuccess").contains(uid));
    }

    @Test
    public void aSavedAccountLogsInByItsTokenOrPickedAfterASwitchUntilTheTokenLapses() throws Exception {
        String uid = guest();
        game.calls.clear();
        // Each later loginBySdkView in these tests follows a one-minute move of the clock.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        ui.loginBySdkView();
        assertTrue(game.await("ILoginCallback.onLoginSuccess").contains(uid));
        // With a saved account, loginBySdkView logs in with no screen, and the stub server sees a
        // token login.
        assertTrue(GlobalTestSupport.asked("/c/api/user/token/login"));

        // after the game's switch-account call the saved accounts are offered to pick from
        ui.uiSwitchAccount();
        game.await("ILogoutCallback.onLogoutSuccess[ui_switch]");
        game.calls.clear();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        ui.loginBySdkView();
        // After a switch, loginBySdkView opens the saved-account screen, and picking an account
        // logs in by its token.
        click(opened(ActivityLogin.class), "btn_token_login");
        assertTrue(game.await("ILoginCallback.onLoginSuccess").contains(uid));

        game.calls.clear();
        AccountEndpoints.lapseNextTokenLogin(uid);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        ui.loginBySdkView();
        Activity expired = opened(ActivityLogin.class);
        shows(expired, "Your login has expired");
        // A lapsed token shows the expired notice; no login callback reaches the game until the
        // user taps "Log in".
        assertTrue(game.calls.isEmpty());
        tap(expired, "Log in");
        game.await("ILoginCallback.onLoginSuccess");
    }

    @Test
    public void theSavedAccountsListShowsTheDefaultIconNoMoreOnceOneIsRemoved() throws Exception {
        // The first guest is saved; a second guest is made below through the other ways, so the
        // list then holds two.
        guest();
        Activity saved = switchedAccount();
        click(saved, "tv_token_login_other_ways");
        tap(saved, "Guest");
        game.await("ILoginCallback.onLoginSuccess");
        saved = switchedAccount();
        RecyclerView list = savedList(saved);
        // Row 1 is the second saved account; its delete icon asks for a confirm, and the list
        // drops to one row after it.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(id(saved, "img_item_token_delete")).performClick();
        click(saved, "global_confirm_hint_ensure");
        await(() -> list.getAdapter().getItemCount() == 1);
        ImageView icon = savedList(saved).findViewHolderForAdapterPosition(0).itemView.findViewById(id(saved, "img_item_token_common"));
        // The remaining row must not show the default icon: either the icon is hidden or it has no
        // drawable.
        assertFalse(icon.getVisibility() == View.VISIBLE && icon.getDrawable() != null);
        click(saved, "btn_token_login");
        game.await("ILoginCallback.onLoginSuccess");
    }

    @Test
    public void aPhoneAccountAskedToSetAPasswordLogsInByItsSavedTokenOnceTheAskIsConfirmed() throws Exception {
        AccountEndpoints.offer("loginTypes", List.of(0, 7));
        byPhone(openLogin(), "+44", "7700900124");
        String uid = game.await("ILoginCallback.onLoginSuccess").split("[\\[,]")[1];
        // The next token login makes the stub server ask for a password, which shows a dialog
        // before any login callback.
        AccountEndpoints.askPassword();
        game.calls.clear();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        ui.loginBySdkView();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(game.await("ILoginCallback.onLoginSuccess").contains(uid));
    }

    @Test
    public void showBindViewBindsAPhoneAndHandsTheGameTheBoundAccount() throws Exception {
        // The binding offer lists the two types the bind screen may show.
        LoginEndpoints.offerBinding(7, 8);
        String uid = guest();
        ui.showBindView(game.cb(IGlobalSdkAPICallback.ICommonCallBack.class), -1);
        Activity bind = opened(ActivityLogin.class);
        tap(bind, "Phone");
        Activity phone = opened(ActivityPhone.class);
        enterPhone(phone, "+1", "2025550123");
        type(phone, "global_edit_verify_code", sentCode(() -> tap(phone, "Get code")));
        click(phone, "global_btn_vc_login");
        await(phone::isFinishing);
        // Leaving the bind screen is what hands the game the bound account, carrying the guest's
        // uid and thirdType 7.
        click(bind, "global_head_nav_back");
        String bound = game.await("ICommonCallBack.onSuccess");
        assertTrue(bound, bound.contains("\"uid\":\"" + uid) && bound.contains("\"thirdType\":7"));
    }

    @Test
    public void userCentreCreatesAShareCodeThatLogsInAfterSwitchingAccount() throws Exception {
        AccountEndpoints.offer("kgShareCode", 1);
        AccountEndpoints.offer("loginTypes", List.of(0, 18));
        String uid = guest();
        Activity centre = userCentre();
        game.await("IOpenUserCenterCallback.onOpenSuccess");
        tap(centre, "Create share code");
        click(centre, "global_share_create");
        TextView[] code = new TextView[1];
        // The one-element array lets the lambda keep the view it found; the wait ends once the
        // code text is 8 characters long.
        await(() -> (code[0] = centre.findViewById(id(centre, "global_share_show_code"))) != null && code[0].getText().length() == 8);
        centre.onBackPressed();
        Activity share = switchAccountAndLoginBy(centre, "Share code", ActivityMigrationCodeLogin.class);
        type(share, "global_login_share_code", code[0].getText().toString());
        click(share, "global_share_code_login");
        assertTrue(game.await("ILoginCallback.onLoginSuccess").contains(uid));
    }

    @Test
    public void aMigrationCodeSetInTheBindScreenLogsTheDeletedGuestInOnceRecovered() throws Exception {
        LoginEndpoints.offerBinding(13);
        AccountEndpoints.offer("loginTypes", List.of(0, 13));
        String uid = guest();
        Activity centre = userCentre();
        tap(centre, "Bind account");
        tap(centre, "Migration code");
        type(centre, "global_account_migrate_input", "ab12cd");
        click(centre, "global_account_migrate_sure");
        await(() -> ShadowToast.showedToast(string(centre, "global_lib_set_migrate_success_hint")));
        centre.onBackPressed();
        // Two back presses: from the migration page to the bind page, then to the row list.
        centre.onBackPressed();
        tap(centre, "Other settings");
        tap(centre, "Delete account");
        type(centre, "global_create_input", "DELETE");
        click(centre, "global_create_ensure");
        game.await("ILogoutCallback.onLogoutSuccess[delete_user]");
        game.calls.clear();
        ui.loginBySdkView();
        Activity login = opened(ActivityLogin.class);
        tap(login, "Migration code");
        Activity migration = opened(ActivityMigrationCodeLogin.class);
        type(migration, "global_ed_uid", uid);
        type(migration, "global_ed_migration_code", "ab12cd");
        click(migration, "global_btn_migration_login");
        // The migration login asks for a second confirm before it goes on.
        click(migration, "global_btn_migration_login_ensure");
        // a deleted account's login offers to recover it first
        shows(login, "Recover account");
        // A deleted account's login stops at the recover offer without calling the game; the
        // recover tap then logs in the same uid.
        assertTrue(game.calls.isEmpty());
        tap(login, "Recover account");
        assertTrue(game.await("ILoginCallback.onLoginSuccess").contains(uid));
        assertTrue(GlobalTestSupport.asked("/c/api/user/recover"));
    }

    @Test
    public void otherSettingsDeleteTheAccountOnlyOnceDeleteIsTyped() throws Exception {
        // " delete ", with its spaces, lowercase, is taken as the right word, while "OK", another
        // action's word, leaves the confirm unclickable.
        goesOnOnceTyped("OK", " delete ", "delete_user", "Other settings", "Delete account");
        assertTrue(GlobalTestSupport.asked("/c/api/user/delete"));
    }

    @Test
    public void theUserCentreMakesANewGuestOnlyOnceOkIsTyped() throws Exception {
        // Here "DELETE", the delete action's word, is refused, and "ok" goes on to a new guest.
        goesOnOnceTyped("DELETE", "ok", "new_guest", "New guest account");
        assertTrue(GlobalTestSupport.asked("/c/api/user/guest/loginV2"));
    }

    @Test
    public void anApjAccountLogsInByEmailAndPasswordAfterAWrongPassword() throws Exception {
        AccountEndpoints.offer("loginTypes", List.of(0, 24));
        tap(openLogin(), "APJ");
        apjSignIn();
        game.await("ILoginCallback.onLoginSuccess");
    }

    @Test
    public void showBindViewBindsAnApjAccount() throws Exception {
        LoginEndpoints.offerBinding(24);
        String uid = guest();
        ui.showBindView(game.cb(IGlobalSdkAPICallback.ICommonCallBack.class), -1);
        Activity bind = opened(ActivityLogin.class);
        tap(bind, "Link account");
        apjSignIn();
        await(() -> ShadowToast.showedToast(string(bind, "global_lib_bind_success_hint")));
        click(bind, "global_head_nav_back");
        String bound = game.await("ICommonCallBack.onSuccess");
        assertTrue(bound, bound.contains("\"uid\":\"" + uid) && bound.contains("\"thirdType\":24"));
    }

    @Test
    public void aLoginTheServerAsksAnAgeForGoesOnOnceTheTermIsTicked() throws Exception {
        AccountEndpoints.askAge();
        AccountEndpoints.offer("loginTypes", List.of(0, 7));
        Activity login = openLogin();
        byPhone(login, "+1", "2025550177");
        shows(login, "I agree to the terms for United States");
        // The confirm button stays unclickable until the agreement box is ticked.
        assertFalse(login.findViewById(id(login, "btn_confirm")).isClickable());
        click(login, "global_checkbox_register_agreement");
        click(login, "btn_confirm");
        game.await("ILoginCallback.onLoginSuccess");
        // Ticking and confirming sends the stub server a privacy read before the login succeeds.
        assertTrue(GlobalTestSupport.asked("/c/api/user/privacy/read"));
    }

    @Test
    public void theGameLogsInAnAccountOfTheDeviceAndAUsedTokenNoMore() throws Exception {
        String uid = game.login();
        // After the game's login, the first device token is this account's.
        DeviceToken saved = deviceTokens().get(0);
        assertEquals(uid, saved.getUid());
        game.calls.clear();
        // The saved type is a string, parsed to an int for loginByGame.
        game.bridge.loginByGame(saved.getUid(), saved.getToken(), Integer.parseInt(saved.getType()));
        assertTrue(game.await("ILoginCallback.onLoginSuccess").contains(uid));
        // the token was used up by that login: the game's second try fails and the device forgets it
        game.bridge.loginByGame(saved.getUid(), saved.getToken(), Integer.parseInt(saved.getType()));
        // The second login with the same token fails with 20001 in its text, and the device's
        // tokens no longer hold that token.
        assertTrue(game.await("ILoginCallback.onLoginFail").contains("20001"));
        assertTrue(deviceTokens().stream().noneMatch(t -> t.getToken().equals(saved.getToken())));
    }

    @Test
    @Config(shadows = {DeviceCamera.class, DeviceCamera.Display.class})
    public void scanCodeLoginConfirmsTheLoginAnotherDevicesCodeAsksByCameraOrPickedImageAndNotAnUnknownCode() throws Exception {
        String uid = guest();
        // Camera permission is granted so the capture screen can preview with the shadowed camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan("wvqr-unknown");
        // A code the server never issued ends on the invalid-code message.
        shows(opened(ActivityLogin.class), "This QR code is not valid");
        String qr = AccountEndpoints.issueQrCode();
        scan(qr);
        click(opened(ActivityLogin.class), "global_lib_qr_login_confirm");
        // Confirming makes the stub server record the guest's uid as the login for that code.
        await(() -> uid.equals(AccountEndpoints.qrLoginOf(qr)));

        // the capture screen's album: the code read from a picked image
        String pictured = AccountEndpoints.issueQrCode();
        ui.scanCodeLogin();
        ActivityPhone capture = opened(ActivityPhone.class);
        click(capture, "global_scan_photo");
        // The album button starts an image picker; Picker.pick hands it a photo of the code and
        // reports whether it was delivered.
        assertEquals(MediaStore.ACTION_PICK_IMAGES, GlobalTestSupport.nextStarted().getAction());
        assertTrue(Picker.pick(DeviceCamera.photo(pictured)));
        click(opened(ActivityLogin.class), "global_lib_qr_login_confirm");
        await(() -> uid.equals(AccountEndpoints.qrLoginOf(pictured)));
    }

    @Test
    public void gdprConsentAtInitAndTheLegalTermsComeBeforeTheLoginScreen() throws Exception {
        // A German SIM together with privacyType 2 makes init open the GDPR consent screen before
        // anything else.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("de");
        AccountEndpoints.offer("privacyType", 2);
        initUi();
        Activity gdpr = opened(ActivityPrivacyPolicy.class);
        click(gdpr, "global_gdpr_consent_agree");
        assertTrue(gdpr.isFinishing());
        ui.loginBySdkView();
        // "enter game" stays disabled until each term shown is ticked
        Activity legal = opened(ActivityLogin.class);
        click(legal, "global_legal_check1");
        click(legal, "global_go_login_game");
        assertFalse(legal.isFinishing());
        click(legal, "global_legal_check2");
        click(legal, "global_go_login_game");
        assertTrue(legal.isFinishing());
        tap(opened(ActivityLogin.class), "Guest");
        game.await("ILoginCallback.onLoginSuccess");
    }

    @Test
    public void aMissingPaymentIsReportedWithTheStoreChosenAmongThoseTheScreenSupports() throws Exception {
        // The screen is offered two pay types, 5 and 2; the report must carry 2.
        AccountEndpoints.offer("reissuePayTypes", List.of(5, 2));
        String uid = guest();
        Activity centre = userCentre();
        tap(centre, "Missing payment");
        type(centre, "global_edit_order", "GPA.3344-0001");
        click(centre, "global_order_replenishment_ensure");
        await(() -> !AccountEndpoints.payReports().isEmpty());
        JSONObject report = AccountEndpoints.payReports().get(0);
        // Joining uid, pay type and order into one string lets a single assertion show all three
        // on failure.
        assertEquals(uid + " 2 GPA.3344-0001", report.get("uid") + " " + report.get("payType") + " " + report.get("order"));
    }

    /** The game's switch-account call, then loginBySdkView: the saved-account screen it opens. */
    private Activity switchedAccount() {
        ui.uiSwitchAccount();
        // The logout callback is awaited and then cleared, so later awaits see only new callbacks.
        game.await("ILogoutCallback.onLogoutSuccess[ui_switch]");
        game.calls.clear();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        ui.loginBySdkView();
        return opened(ActivityLogin.class);
    }

    /** The saved-account screen's arrow: the list of saved accounts it drops down, laid out. */
    private static RecyclerView savedList(Activity saved) {
        click(saved, "img_token_login_show_more");
        // The arrow shows a popup window; the list is taken from the latest popup's content and
        // waited on until row 0 is laid out.
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id(saved, "rv_token_login_list"));
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /** A tap on the linked words of the login screen's privacy text: the address of the web page it opens. */
    private static String linkOpens(Activity login, String words) {
        shows(login, words);
        TextView text = GlobalTestSupport.find(login.getWindow().getDecorView(), TextView.class, words);
        // For the content "See our Privacy Policy and Terms of Use", "Terms of Use" starts at
        // index 27, so the spans covering characters 27 to 28 hold its link.
        int at = text.getText().toString().indexOf(words);
        ((Spanned) text.getText()).getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
        // The link opens a fragment tagged "activity", whose view is a Brower holding the web view
        // read here.
        await(() -> login.getFragmentManager().findFragmentByTag("activity") != null);
        String url = shadowOf(((Brower) login.getFragmentManager().findFragmentByTag("activity").getView()).getWebView()).getLastLoadedUrl();
        // ActivitySdkManager.release() is called once the address has been read.
        ActivitySdkManager.release();
        return url;
    }

    /** scanCodeLogin, then the capture screen decodes the text from the camera. */
    private void scan(String text) {
        ui.scanCodeLogin();
        opened(ActivityPhone.class);
        await(() -> DeviceCamera.sees(text)); // once the scan screen's camera previews
    }

    /** The accounts the game gets from getDeviceTokens. */
    private List<DeviceToken> deviceTokens() {
        List<DeviceToken> tokens = new ArrayList<>();
        // The one-element array lets the callback tell the wait that tokens arrived; a failure or
        // a privacy refusal fails the test at once.
        boolean[] got = new boolean[1];
        game.bridge.getDeviceTokens(new IGlobalSdkAPICallback.IGetDeviceTokenCallback() {
            @Override
            public void onGetSuccess(List<DeviceToken> accounts) {
                tokens.addAll(accounts);
                got[0] = true;
            }

            @Override
            public void onGetFail() {
                throw new AssertionError("getDeviceTokens failed");
            }

            @Override
            public void onDisagreePrivacy() {
                throw new AssertionError("getDeviceTokens: privacy disagreed");
            }
        });
        await(() -> got[0]);
        return tokens;
    }

    /** The login screen offering guest and the type: its button opens the type's screen. */
    private Activity loginWith(int type, String button) throws Exception {
        // Offers guest (type 0) alongside the given type; the button label must match that type's
        // button, as in loginWith(7, "Phone").
        AccountEndpoints.offer("loginTypes", List.of(0, type));
        tap(openLogin(), button);
        return opened(ActivityPhone.class);
    }

    /** On the login screen: Phone, then the number and the code sent to it. */
    private void byPhone(Activity login, String countryCode, String number) {
        tap(login, "Phone");
        Activity phone = opened(ActivityPhone.class);
        enterPhone(phone, countryCode, number);
        type(phone, "global_edit_verify_code", sentCode(() -> tap(phone, "Get code")));
        click(phone, "global_btn_vc_login");
        // The phone screen finishing marks the end of the login from it.
        await(phone::isFinishing);
    }

    /** The APJ screen: an account's email with a wrong password first, then the right one; it closes once signed in. */
    private void apjSignIn() {
        AccountEndpoints.apjAccount("fan@example.jp", "apj-pass1");
        // Old toasts are cleared, so the wrong-password wait cannot match a toast from an earlier
        // step.
        ShadowToast.reset();
        Activity apj = opened(ActivityPhone.class);
        type(apj, "global_edit_apj_email", "fan@example.jp");
        type(apj, "global_edit_apj_pwd", "apj-pass2");
        click(apj, "global_apj_btn_next");
        await(() -> "email or password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        type(apj, "global_edit_apj_pwd", "apj-pass1");
        click(apj, "global_apj_btn_next");
        await(apj::isFinishing);
    }

    /** A guest's user centre, its rows tapped, then the confirm screen: the word typed goes on, the wrong one doesn't; the logout it ends in. */
    private void goesOnOnceTyped(String wrong, String word, String logout, String... rows) throws Exception {
        guest();
        Activity centre = userCentre();
        for (String row : rows) {
            tap(centre, row);
        }
        type(centre, "global_create_input", wrong);
        // The wrong word must leave the confirm unclickable before the right word is typed.
        assertFalse(centre.findViewById(id(centre, "global_create_ensure")).isClickable());
        type(centre, "global_create_input", word);
        click(centre, "global_create_ensure");
        // The logout reason is the one in brackets, such as delete_user or new_guest.
        game.await("ILogoutCallback.onLogoutSuccess[" + logout + "]");
        assertTrue(centre.isFinishing());
    }

    /** The game's openUserCenterBySdkView: the user centre it opens. */
    private Activity userCentre() {
        ui.openUserCenterBySdkView(game.cb(IGlobalSdkAPICallback.IOpenUserCenterCallback.class));
        return opened(ActivityLogin.class);
    }

    /** The user centre's switch account, then another way from the saved-account screen: the way's screen. */
    private <T extends Activity> T switchAccountAndLoginBy(Activity centre, String way, Class<T> screen) {
        click(centre, "btn_center_change_account");
        // The user centre's switch logs out with the ui_switch reason and finishes the centre.
        game.await("ILogoutCallback.onLogoutSuccess[ui_switch]");
        assertTrue(centre.isFinishing());
        game.calls.clear();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        ui.loginBySdkView();
        Activity saved = opened(ActivityLogin.class);
        // From the saved-account screen, "other ways" lists the login types; the way tapped opens
        // its screen, which must be of the given class.
        click(saved, "tv_token_login_other_ways");
        tap(saved, way);
        return opened(screen);
    }

    /** Logs in as a new guest through the login screen; returns the uid. */
    private String guest() throws Exception {
        tap(openLogin(), "Guest");
        return game.await("ILoginCallback.onLoginSuccess").split("[\\[,]")[1];
    }

    /** The game's init through the UI bridge, then loginBySdkView: the login screen it opens. */
    private Activity openLogin() throws Exception {
        initUi();
        ui.loginBySdkView();
        return opened(ActivityLogin.class);
    }

    private void initUi() {
        ui = GlobalSDKUnityBridgeUI.getInstance();
        // The bridge's activity is set before the callbacks are registered and init is called; the
        // helper returns once the init callback reports finish.
        ui.mActivity = game.activity;
        ui.registerLoginCallback(game.cb(IGlobalSdkAPICallback.ILoginCallback.class));
        ui.registerLogoutCallback(game.cb(IGlobalSdkAPICallback.ILogoutCallback.class));
        ui.setConfigAppID("100002");
        ui.initSdk(game.cb(IGlobalSdkAPICallback.IInitCallback.class));
        game.await("IInitCallback.finish");
    }

    /** The activity the SDK starts next, which must be of the class, shown. */
    private static <T extends Activity> T opened(Class<T> type) {
        Intent started = GlobalTestSupport.nextStarted();
        // Fails at once if the SDK started a different screen than the test expects.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The test builds and sets up the requested activity itself from the intent, extras
        // included.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** On the phone screen: picks the country code, types the number and goes on. */
    private static void enterPhone(Activity phone, String countryCode, String number) {
        click(phone, "global_view_country");
        // The country code is tapped by its text in the list that global_view_country opens.
        tap(phone, countryCode);
        type(phone, "global_edit_phone_lppm", number);
        tap(phone, "Next");
    }

    /** The code the server sends when the user asks for one (what the SMS or email reads). */
    private static String sentCode(Runnable ask) {
        // The code from before the ask is kept, so the wait ends only on a new, non-null code;
        // asking twice and getting the same code back makes the wait fail.
        String before = AccountEndpoints.lastCode();
        ask.run();
        await(() -> AccountEndpoints.lastCode() != null && !AccountEndpoints.lastCode().equals(before));
        return AccountEndpoints.lastCode();
    }

    /** A finger's tap on the shown view of the id: a disabled or unclickable view ignores it, as on the phone. */
    private static void click(Activity activity, String idName) {
        await(() -> activity.findViewById(id(activity, idName)) != null && activity.findViewById(id(activity, idName)).isShown());
        // A second passes on the clock before each tap, so taps are never back to back in time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        View view = activity.findViewById(id(activity, idName));
        long now = SystemClock.uptimeMillis();
        // A touch down and, 50 ms later, an up at the view's centre, dispatched as touch events so
        // a disabled or unclickable view drops them the way it would on a device.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // Idles after the tap, so work the click posts runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first WebView in the view's tree, or null. */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Depth first in child order; the loop stops at once for a view that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = webView(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    private static void shows(Activity activity, String text) {
        // Waits until some TextView in the window shows the text.
        await(() -> GlobalTestSupport.find(activity.getWindow().getDecorView(), TextView.class, text) != null);
    }

    private static String string(Activity activity, String name) {
        // Resolves a string resource by name in the activity's own package.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void type(Activity activity, String idName, String text) {
        EditText[] edit = new EditText[1];
        // The array keeps the field the lambda found; the wait ends once it is shown.
        await(() -> (edit[0] = activity.findViewById(id(activity, idName))) != null && edit[0].isShown());
        // setText replaces whatever the field held, so retyping a field overwrites the earlier
        // text.
        edit[0].setText(text);
    }
}
