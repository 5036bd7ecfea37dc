/*
 * Each test takes the logged-in game through one share: it calls shareOtherPlatforms with a
 * platform number, a share type and a JSON payload, then takes the intent the SDK started. It runs
 * the screen that answers that intent and hands that screen's result back to the game's activity.
 * Then it waits for the IShareCallback outcome the game records. For send-intent channels,
 * Android's share sheet sits in between: picked opens the app the player taps, and answer returns
 * results app to sheet, then sheet to game. The last test calls ShareManager directly, bypassing
 * the bridge.
 */
package com.wellevia.global.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.ui.AccountScreensTest;
import com.wellevia.global.login.SignInChannelsTest;
import com.wellevia.global.login.ThirdLoginTest;
import com.wellevia.global.login.wechat.WXEntryActivity;
import com.wellevia.global.share.factory.ShareObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

import stub.share.ShareSheetActivity;
import stub.share.TikTokShareActivity;
import stub.signin.LoginSites;

/** The game's shareOtherPlatforms: a send-intent channel (LINE), WeChat, and a missing image. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * FACEBOOK and LINK are both 0, but they fill different argument slots: FACEBOOK is a platform
     * number, while LINK and IMAGE are share types.
     */
    private static final int FACEBOOK = 0, LINE = 6, WECHAT_SESSION = 3, TIKTOK = 8, LINK = 0, IMAGE = 1;
    private final GlobalTestSupport game = new GlobalTestSupport();
    /**
     * The application's cache directory holds the image files the image shares point at.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts from a launched game, in a fresh process, with a player logged in, in that
     * order.
     */
    @Before
    public void start() throws Exception {
        game.launch();
        GlobalTestSupport.newProcess();
        game.login();
    }

    @Test
    public void aSendIntentChannelSharesTextAndAnImageThroughTheFileProvider() throws Exception {
        // Installs LINE's package together with a screen that accepts ACTION_SEND for text and
        // images, so the chooser has LINE to offer.
        SignInChannelsTest.installed("jp.naver.line.android");
        game.bridge.shareOtherPlatforms(LINE, LINK, "{\"webPageUrl\":\"https://game.test/event\"}", game.cb(IGlobalSdkAPICallback.IShareCallback.class));
        // The SDK starts a chooser rather than LINE itself; the send intent it wraps, in
        // EXTRA_INTENT, is aimed at LINE's package.
        Intent chooser = GlobalTestSupport.nextStarted();
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("jp.naver.line.android", text.getPackage());
        // The sheet is built from a copy of the chooser intent, which stays the intent later
        // handed back to the game in answer.
        Activity sheet = Robolectric.buildActivity(ShareSheetActivity.class, new Intent(chooser)).setup().get();
        Activity line = picked(sheet, "LINE");
        // The link from the payload's webPageUrl reaches LINE's screen as text.
        assertNotNull(GlobalTestSupport.find(line.getWindow().getDecorView(), TextView.class, "https://game.test/event"));
        // Tapping Send ends LINE's screen with a result, which answer then carries up to the game.
        GlobalTestSupport.tap(line, "Send");
        answer(chooser, sheet, line);
        game.await("IShareCallback.onShareSuccess");

        // Clears the recorded calls so the next await sees only the second share's callback, not
        // the first share's success.
        game.calls.clear();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        File shot = new File(app.getCacheDir(), "shot.png");
        // Writes seven bytes (four header bytes plus 1, 2, 3), which is the size LINE's screen
        // reports below as "shot.png, 7 bytes".
        Files.write(shot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        game.bridge.shareOtherPlatforms(LINE, IMAGE, "{\"imagePath\":\"" + shot.getPath() + "\"}", game.cb(IGlobalSdkAPICallback.IShareCallback.class));
        chooser = GlobalTestSupport.nextStarted();
        // The image leaves the game as a content Uri in EXTRA_STREAM, not as the raw file path.
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri's authority is the game's package name plus ".globalSDK.fileProvider", so the
        // receiving app reads the file through the SDK's file provider.
        assertEquals(app.getPackageName() + ".globalSDK.fileProvider", image.getAuthority());
        sheet = Robolectric.buildActivity(ShareSheetActivity.class, new Intent(chooser)).setup().get();
        line = picked(sheet, "LINE");
        assertNotNull(GlobalTestSupport.find(line.getWindow().getDecorView(), TextView.class, "shot.png, 7 bytes"));
        // Backing out of LINE's screen, instead of tapping Send, is what makes this share end in
        // onShareCancel.
        line.onBackPressed();
        answer(chooser, sheet, line);
        game.await("IShareCallback.onShareCancel");
    }

    @Test
    public void weChatsAnswerToWxEntryActivityEndsTheShare() throws Exception {
        // Installs WeChat the way the third-login tests do.
        ThirdLoginTest.installWeChat();
        game.bridge.shareOtherPlatforms(WECHAT_SESSION, LINK, "{\"webPageUrl\":\"https://game.test/event\"}", game.cb(IGlobalSdkAPICallback.IShareCallback.class));
        Intent toWeChat = GlobalTestSupport.nextStarted();
        // The request names WeChat's component explicitly rather than going through a chooser.
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        // WeChat's screen the request names answers the game's WXEntryActivity
        Robolectric.buildActivity(Class.forName(toWeChat.getComponent().getClassName()).asSubclass(Activity.class), toWeChat).setup();
        // WeChat's screen starts the game's WXEntryActivity; creating that activity with the
        // started intent delivers WeChat's response, which ends the share.
        Robolectric.buildActivity(WXEntryActivity.class, GlobalTestSupport.nextStarted()).create();
        game.await("IShareCallback.onShareSuccess");
    }

    @Test
    public void facebooksShareDialogAnswersTheShare() throws Exception {
        // Granted as at install, before the Facebook dialog's page is loaded.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        game.bridge.shareOtherPlatforms(FACEBOOK, LINK, "{\"webPageUrl\":\"https://game.test/event\",\"title\":\"#event\"}", game.cb(IGlobalSdkAPICallback.IShareCallback.class));
        Intent dialog = GlobalTestSupport.nextStarted();
        // The link share goes to Facebook as the "feed" protocol action.
        assertEquals("feed", dialog.getStringExtra("com.facebook.platform.protocol.PROTOCOL_ACTION"));

        // the player posts on the dialog's page: Facebook's site sends it on with the post's id
        ActivityController<FacebookActivity> share = Robolectric.buildActivity(FacebookActivity.class, dialog);
        // FacebookActivity's fragment needs a calling activity, so the game's activity is set as
        // the caller before setup.
        shadowOf(share.get()).setCallingActivity(game.activity.getComponentName());
        Activity facebook = share.setup().get();
        WebView page = AccountScreensTest.webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The page's client takes over the redirect carrying the post id "fb-7", and returns true
        // to show it handled that URL.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, LoginSites.post(page.getUrl(), "fb-7")));
        // Running the main looper lets FacebookActivity finish and set its result before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // Hands FacebookActivity's result code and data to the game's activity as the answer to
        // the dialog intent.
        shadowOf(game.activity).receiveResult(dialog, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        game.await("IShareCallback.onShareSuccess");
    }

    /** TikTok's share takes the client key of the config's tiktok block; TikTok's answer to the game's activity ends it. */
    @Test
    public void tikTokSharesAnImageWithTheConfiguredClientKey() throws Exception {
        // Installs TikTok's package with its ACTION_SEND share screen.
        SignInChannelsTest.installed(TikTokShareActivity.PACKAGE);
        File shot = new File(app.getCacheDir(), "tiktok.png");
        Files.write(shot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 4});
        game.bridge.shareOtherPlatforms(TIKTOK, IMAGE, "{\"imagePath\":\"" + shot.getPath() + "\"}", game.cb(IGlobalSdkAPICallback.IShareCallback.class));
        Intent toTikTok = GlobalTestSupport.nextStarted();
        assertEquals("com.zhiliaoapp.musically", toTikTok.getPackage());
        // "tiktok-100002" is the client key the SDK reads from the config's tiktok block and sends
        // as the client_key extra.
        assertEquals("tiktok-100002", toTikTok.getStringExtra("client_key"));

        // TikTok's share screen reads the picture and answers the game's activity with a new intent
        Robolectric.buildActivity(TikTokShareActivity.class, toTikTok).setup();
        // TikTok's screen answers by starting the game's own activity, not by setting a result.
        Intent answer = GlobalTestSupport.nextStarted();
        assertEquals(game.activity.getComponentName(), answer.getComponent());
        // onNewIntent is protected in Activity, so it is reached by reflection; calling it
        // delivers the answer as Android would to an activity that is already running.
        Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(game.activity, answer);
        game.await("IShareCallback.onShareSuccess");
    }

    @Test
    public void aMissingImageIsReportedAsSuch() {
        // Builds a TikTok image share with no image set at all, so ShareManager has nothing to
        // send.
        ShareManager.getInstance().share(game.activity, new ShareObj.Builder().setSharePlatform(SharePlatform.TIKTOK)
                .setShareType(ShareType.Image).build(), game.cb(ShareCallback.class));
        // The error message names the empty imgUri.
        assertTrue(game.await("ShareCallback.onShareError").contains("imgUri is empty"));
    }

    /** The player picks the app on Android's share sheet: the app's screen the sheet opened. */
    private static Activity picked(Activity sheet, String app) throws Exception {
        // Taps the app's label on the sheet; the sheet then starts that app's screen for a result.
        GlobalTestSupport.tap(sheet, app);
        // The peek leaves the request queued, so answer can later take it with
        // getNextStartedActivityForResult.
        Intent sent = shadowOf(sheet).peekNextStartedActivityForResult().intent;
        return GlobalTestSupport.open(sent);
    }

    /** The app's result reaches the sheet, and the sheet's the game's activity, as Android hands them back. */
    private void answer(Intent chooser, Activity sheet, Activity app) {
        // The app's result goes to the sheet first, and only then is the sheet's result read and
        // passed to the game, matching the order Android returns them.
        shadowOf(sheet).receiveResult(shadowOf(sheet).getNextStartedActivityForResult().intent,
                shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
        shadowOf(game.activity).receiveResult(chooser, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
    }
}
