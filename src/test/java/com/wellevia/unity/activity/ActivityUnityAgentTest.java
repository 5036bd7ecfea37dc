/*
 * Tests call the ActivityUnityAgent singleton the way the game's scripts do: mostly JSON strings
 * in, with answers through OnActivitySDKCallback listeners. AgentTestSupport.listener records each
 * listener call as a string such as "onSuccess [value]" in a list from AgentTestSupport.calls.
 * Tests parse the JSON out of a recorded call by cutting off the method prefix and the final
 * bracket. Pages the agent opens are reached through WebViewManager's current WebView, and queued
 * work runs through AgentTestSupport.idle or await before anything is asserted. Album takes the
 * media store authority for the test that saves to the album.
 */
package com.wellevia.unity.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.WebView;

import com.sdk.mxsdk.bean.MXMessage;
import com.wanmei.vipimsdk.WMKefuSDK;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.ActivityTestSupport;
import com.wellevia.activity.jsaction.WebViewManager;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.permission.newapi.PermissionSupportActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stub.device.DeviceRecorder;
import stub.device.Picker;
import stub.device.ScreenCapture;
import stub.server.ActivityEndpoints;
import stub.server.DfgaEndpoints;
import stub.server.GlobalEndpoints;

/** The game's calls to ActivityUnityAgent, as its scripts make them. */
@RunWith(RobolectricTestRunner.class)
public class ActivityUnityAgentTest {
    /**
     * The same singleton instance serves every test.
     */
    private final ActivityUnityAgent agent = ActivityUnityAgent.getInstance();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // The launched game activity is where started intents, such as the permission and settings
        // screens, are read.
        game = AgentTestSupport.launch();
    }

    /** The page open now, loaded from the url. */
    private static WebView openedPage(String url) {
        // The map entry for the current id is a reference, and its get() gives the page itself.
        WebView page = WebViewManager.getInstance().getWebViewMap().get(WebViewManager.getInstance().getCurrentWebViewId()).get();
        // Robolectric's WebView loads nothing, so the test reports the page finished itself, as a
        // real load would.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        return page;
    }

    @Test
    public void pageActionReachesTheGameAndItsAnswerReachesThePage() throws Exception {
        // "Canvas" is the name that later calls to responseToJs and closeWebView use to reach this
        // page.
        agent.openWebViewByConfig("Canvas", AgentTestSupport.base + "/activity/page/1.html", "", () -> { });
        AgentTestSupport.idle();
        WebView page = openedPage(AgentTestSupport.base + "/activity/page/1.html");

        String action = new JSONObject().put("funcname", "custom").put("type", "buyGift").put("data", new JSONObject().put("giftId", 5)).toString();
        // Emptying the buffer first means only the forwarding of this action is read below.
        AgentTestSupport.jsActions.setLength(0);
        ActivityTestSupport.pageSends(action);

        // The game gets a JSON object whose value is the page's action string unchanged, with an
        // id for its answer.
        JSONObject got = new JSONObject(AgentTestSupport.jsActions.toString().trim());
        assertEquals(action, got.getString("value"));
        // Answering with that same id routes the reply to the page that asked; the call returns 0.
        assertEquals(0, agent.responseToJs("Canvas", new JSONObject().put("id", got.getString("id")).put("value", "{\"bought\":true}").toString()));
        AgentTestSupport.idle();
        String js = shadowOf(page).getLastEvaluatedJavascript();
        // The reply reaches the page as JavaScript that calls _handleMessageFromNative with the
        // page's callback id cb_page and the answer.
        assertTrue(js, js.contains("_handleMessageFromNative") && js.contains("cb_page") && js.contains("bought"));
        agent.closeWebView("Canvas");
        AgentTestSupport.idle();
    }

    @Test
    public void gameUserInfoFromJson() throws Exception {
        JSONObject user = new JSONObject();
        // Each field is filled with its own name plus "1", so roleId comes back as "roleId1".
        for (String key : new String[]{"appId", "uid", "token", "serviceId", "serviceName", "roleId", "roleName", "roleLevel",
                "roleVip", "gender", "occupation", "userCharge", "offlineDuration", "sect", "avatar"}) {
            user.put(key, key + "1");
        }
        // extendMap is passed as a JSON string nested inside the object.
        user.put("extendMap", "{\"guild\":\"g7\"}");
        assertEquals(0, agent.setGameUserInfo(user.toString()));
        GameUserInfo got = GameUserInfoHolder.getInstance().getGameUserInfoBean(RuntimeEnvironment.getApplication());
        assertEquals("roleId1", got.getRoleId());
        assertEquals("serviceName1", got.getServiceName());
        assertEquals("avatar1", got.getAvatar());
    }

    @Test
    public void hostSettersSkipTheLiteralNull() {
        // Every host starts out at the test server's base URL.
        assertEquals(AgentTestSupport.base, DomainManager.getInstance().getActivityHost());
        assertEquals(AgentTestSupport.base, DomainManager.getInstance().getCosHost());
        assertEquals(AgentTestSupport.base, DomainManager.getInstance().getMomentHost());
        assertEquals(AgentTestSupport.base, ActivitySDK.getInstance().configAPI().getBoardMaterialHost());
        // The string "null" is ignored by these setters, so the hosts keep their earlier values.
        agent.SetActivityHost("null");
        agent.SetCosHost("null");
        assertEquals(AgentTestSupport.base, DomainManager.getInstance().getActivityHost());
        assertEquals(AgentTestSupport.base, DomainManager.getInstance().getCosHost());
        agent.SetGameLanguage("fr");
        // "null" is ignored for the language too, so "fr" stays in place.
        agent.SetGameLanguage("null");
        assertEquals("fr", ActivitySDK.getInstance().configAPI().getLanguage());
    }

    /** The params the game's scripts hand in: a request id and the value as a JSON string. */
    private static String request(String id, JSONObject value) throws Exception {
        // The value is nested as a JSON string, not as an object.
        return new JSONObject().put("id", id).put("value", value.toString()).toString();
    }

    @Test
    public void aRedeemCodeIsAcceptedOnceAndAWrongOneRefused() throws Exception {
        // Registers the app's id and key with the server, and a redeem code it will accept.
        DfgaEndpoints.registerApp(AgentTestSupport.APP_ID, AgentTestSupport.APP_KEY);
        GlobalEndpoints.addRedeemCode("ACT-GIFT-1");
        agent.setGameUserInfo(new JSONObject().put("uid", "u1").put("token", "t1").put("serviceId", "s9").put("roleId", "r1").toString());
        List<String> result = AgentTestSupport.calls();
        OnActivitySDKCallback.OnCommonCallback callback = AgentTestSupport.listener(OnActivitySDKCallback.OnCommonCallback.class, result);
        // Redeems the good code twice, then an unknown one.
        for (String code : new String[]{"ACT-GIFT-1", "ACT-GIFT-1", "ACT-WRONG"}) {
            // Request ids follow the count of answers so far, giving r0, r1 and r2.
            agent.redeemCodeVerify(request("r" + result.size(), new JSONObject().put("redeemCode", code).put("extra", "")), callback);
            // Each call waits for its own answer before the next one starts, so result indexes 0,
            // 1 and 2 match the three codes in order.
            int answered = result.size() + 1;
            AgentTestSupport.await(() -> result.size() == answered);
        }
        // The first redemption comes back with code 0; the repeat gets 1002 and the unknown code
        // 1004.
        assertEquals(0, new JSONObject(result.get(0).substring("onResult [".length(), result.get(0).length() - 1)).getInt("code"));
        assertTrue(result.get(1), result.get(1).contains("\"code\":1002"));
        assertTrue(result.get(2), result.get(2).contains("\"code\":1004"));
    }

    @Test
    public void rolesComeBackForAServer() throws Exception {
        DfgaEndpoints.registerApp(AgentTestSupport.APP_ID, AgentTestSupport.APP_KEY);
        List<String> result = AgentTestSupport.calls();
        agent.getRolesWithServerId(request("q1", new JSONObject().put("userId", "u1").put("token", "t1").put("serverId", "s9")),
                AgentTestSupport.listener(OnActivitySDKCallback.OnCommonCallback.class, result));
        String got = AgentTestSupport.first(result);
        JSONObject answer = new JSONObject(got.substring("onResult [".length(), got.length() - 1));
        assertEquals("q1", answer.getString("id"));
        // The server builds roleId from userId and serverId, so "u1" with "s9" gives "u1-s9".
        assertEquals("u1-s9", new JSONArray(answer.getString("value")).getJSONObject(0).getString("roleId"));
    }

    @Test
    public void theCachedActivityListOpensThePreloadedPage() {
        ActivityEndpoints.addPreloadApp(AgentTestSupport.APP_ID);
        // Caching the list for a preload app opens a page without any direct call to open a
        // WebView.
        agent.CacheActivityListByTypesAndExtend();
        AgentTestSupport.await(() -> WebViewManager.getInstance().getWebViewMap().size() > 0);
        WebView page = WebViewManager.getInstance().getWebViewMap().get(WebViewManager.getInstance().getCurrentWebViewId()).get();
        // The preloaded page is loaded from the list page URL with the offlinecache parameter.
        assertEquals(AgentTestSupport.base + "/activity/page/list-3001.html?offlinecache=3", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void microphonePermissionIsCheckedRequestedAndItsSettingsOpened() {
        // Type 10 is checked before anything is granted and answers -1; the request below shows it
        // asks for RECORD_AUDIO.
        assertEquals(-1, agent.CheckPermissionStatus(10));
        List<String> result = AgentTestSupport.calls();
        agent.RequestPermission(10, AgentTestSupport.listener(OnActivitySDKCallback.IRequestPermissionListener.class, result));
        AgentTestSupport.idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        PermissionSupportActivity support = Robolectric.buildActivity(PermissionSupportActivity.class, started).setup().get();
        android.widget.Button confirm = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        // the button reads in the prompt's language (the SDK's strings), not the built-in Chinese
        assertEquals("OK", confirm.getText().toString());
        confirm.performClick();
        AgentTestSupport.idle();
        String[] asked = shadowOf(support).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        // Feeding the result by hand does not change the app's grants, so the grant is made in the
        // shadow first; otherwise CheckPermissionStatus would still see it denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        support.onRequestPermissionsResult(4114, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // The listener receives the type, 10, and the status, 0.
        assertEquals("onRequestResult [10, 0]", AgentTestSupport.first(result));
        assertEquals(0, agent.CheckPermissionStatus(10));

        // Drains the started activities so the settings intent is the next one read.
        while (shadowOf(game).getNextStartedActivity() != null) {
            AgentTestSupport.idle();
        }
        agent.JumpToPermissionSetting();
        AgentTestSupport.idle();
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens on the game's own package through a "package:" data URI.
        assertEquals("package:" + game.getPackageName(), settings.getDataString());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void screenSizeIsTheGameViewInDp() {
        // The qualifiers give a 640 by 360 dp landscape screen; the width comes back as exactly
        // 640 dp.
        assertEquals(640, agent.getScreenWidth());
        int height = agent.getScreenHeight();
        // The height only has to fall above 300 dp and at most 360 dp.
        assertTrue(String.valueOf(height), height > 300 && height <= 360);
    }

    @Test
    public void deeplinkOpensItsAppOrFallsBackToTheWebPage() {
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // missing mygame handler is noticed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(browser, web);

        List<String> result = AgentTestSupport.calls();
        // Only the browser handles https at this point, so the call falls back to the web URL.
        agent.OpenDeeplinkUrl("mygame://event/7", "https://example.com/event/7", AgentTestSupport.listener(OnActivitySDKCallback.IOpenDeeplinkUrlListener.class, result));
        // The fallback is still reported as onSuccess.
        assertEquals("onSuccess null", AgentTestSupport.first(result));
        assertEquals("https://example.com/event/7", shadowOf(game).getNextStartedActivity().getDataString());

        ComponentName app = new ComponentName("com.example.game", "com.example.game.Main");
        IntentFilter deeplink = new IntentFilter(Intent.ACTION_VIEW);
        deeplink.addCategory(Intent.CATEGORY_DEFAULT);
        deeplink.addDataScheme("mygame");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(app, deeplink);
        // Once a mygame handler is registered, the same call opens the deeplink itself.
        agent.OpenDeeplinkUrl("mygame://event/7", "https://example.com/event/7", AgentTestSupport.listener(OnActivitySDKCallback.IOpenDeeplinkUrlListener.class, result));
        // The second answer is appended to the same list, at index 1.
        AgentTestSupport.await(() -> result.size() == 2);
        assertEquals("onSuccess null", result.get(1));
        assertEquals("mygame://event/7", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void emptyInputIsAnsweredMinusOne() {
        // Each of these calls answers -1 when its first string argument is empty.
        assertEquals(-1, agent.init("", null, null));
        assertEquals(-1, agent.setGameUserInfo(""));
        assertEquals(-1, agent.openWebViewByConfig("Canvas", "", "", null));
        assertEquals(-1, agent.sendEventToJs("Canvas", "", null));
        assertEquals(-1, agent.getActivityList("", null));
        assertEquals(-1, agent.GetOutOfServiceAnnouncement("", null));
    }

    private void grantMedia() {
        // Grants image, video and audio access, so the media calls below do not start a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void imageEditGivesTheCroppedImageBackAsBase64() throws Exception {
        grantMedia();
        List<String> result = AgentTestSupport.calls();
        // The editor gets a 40 by 20 PNG and hands back the edited image as Base64 without line
        // breaks.
        agent.OpenImageEdit(AgentTestSupport.png(40, 20), "", false, AgentTestSupport.listener(OnActivitySDKCallback.IImageEditorListener.class, result));
        String got = AgentTestSupport.first(result);
        assertTrue(got, got.startsWith("onSuccess ["));
        byte[] edited = Base64.decode(got.substring("onSuccess [".length(), got.length() - 1), Base64.NO_WRAP);
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(edited, 0, edited.length);
        // The 40 by 20 picture comes back 20 by 20.
        assertEquals(20, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());
    }

    /** The device's media store: keeps each file saved into it. */
    public static class Album extends android.content.ContentProvider {
        /**
         * Static, so a test can read what the agent saved; the records persist across tests in one
         * JVM.
         */
        static final List<android.content.ContentValues> saved = new java.util.ArrayList<>();
        static final java.util.Map<String, java.io.File> files = new java.util.HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            saved.add(new android.content.ContentValues(values));
            // Item URIs number the inserts across both collections: the image saved first gets
            // "/1" and the video after it "/2".
            android.net.Uri item = uri.buildUpon().appendPath(String.valueOf(saved.size())).build();
            // Each item's content goes to a cache file named "album_" plus its number.
            files.put(item.toString(), new java.io.File(getContext().getCacheDir(), "album_" + saved.size()));
            return item;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the file recorded for that item URI, in the mode the caller asked for.
            return android.os.ParcelFileDescriptor.open(files.get(uri.toString()), android.os.ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            // The other operations keep nothing; update reports one row changed.
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 1;
        }
    }

    @Test
    public void forumShareHandsThePageTheCropAndTheGameItsSuccess() throws Exception {
        grantMedia();
        List<String> result = AgentTestSupport.calls();
        byte[] picture = AgentTestSupport.png(40, 20);
        String url = AgentTestSupport.base + "/activity/page/forum.html";
        // Passes the page URL as JSON, plus the picture's bytes and its length.
        agent.graphicClippingAndShareSocialForumWithUrl(new JSONObject().put("url", url).toString(), picture, picture.length,
                AgentTestSupport.listener(OnActivitySDKCallback.ICommonEventCallback.class, result));
        AgentTestSupport.idle();
        WebView page = openedPage(url);
        // The page's sharePageComplete is what gives the game its onSuccess.
        ActivityTestSupport.pageSends(new JSONObject().put("funcname", "sharePageComplete").toString());
        assertEquals("onSuccess null", AgentTestSupport.first(result));
        // String.valueOf allows for no JavaScript having run yet while the wait polls.
        AgentTestSupport.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("onShareGraphicClipping"));
    }

    @Test
    public void imageAndVideoAreSavedToTheAlbum() throws Exception {
        grantMedia();
        // Registers Album under MediaStore's authority, so the agent's inserts land in it.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        byte[] png = AgentTestSupport.png(8, 8);
        List<String> image = AgentTestSupport.calls();
        agent.SaveImageToPhotoAlbum(png, "", AgentTestSupport.listener(OnActivitySDKCallback.ISaveAlbumPhotoListener.class, image));
        assertEquals("onSuccess null", AgentTestSupport.first(image));
        // The first save goes to the images collection as item 1, with the PNG's bytes unchanged.
        assertArrayEquals(png, java.nio.file.Files.readAllBytes(Album.files.get(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1").toPath()));

        java.io.File clip = new java.io.File(game.getCacheDir(), "clip.mp4");
        // The eight bytes written here are the clip's whole content, read back below.
        byte[] mp4 = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        java.nio.file.Files.write(clip.toPath(), mp4);
        List<String> video = AgentTestSupport.calls();
        agent.SaveVideoToPhotoAlbum(clip.getPath(), AgentTestSupport.listener(OnActivitySDKCallback.ISaveAlbumVideoListener.class, video));
        assertEquals("onSuccess null", AgentTestSupport.first(video));
        // The video is the second insert overall, so it is item 2 in the video collection.
        assertArrayEquals(mp4, java.nio.file.Files.readAllBytes(Album.files.get(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/2").toPath()));
    }

    @Test
    public void albumHandsBackThePickedImage() throws Exception {
        grantMedia();
        java.io.File picked = new java.io.File(game.getCacheDir(), "picked.png");
        java.nio.file.Files.write(picked.toPath(), AgentTestSupport.png(30, 10));
        List<List<MediaInfo>> result = new java.util.ArrayList<>();
        agent.OpenActAlbum("{\"mediaType\":1,\"maxCount\":1}", new OnActivitySDKCallback.IOpenActivityCallback() {
            @Override
            public void onSuccess(List<MediaInfo> imageList) {
                result.add(imageList);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Any failure callback fails the test with its code and message.
                throw new AssertionError(errorCode + " " + errorMsg);
            }
        });
        AgentTestSupport.idle();
        // Peeking leaves the pick request queued for the picker to answer.
        Intent pick = shadowOf(game).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertTrue(Picker.pick(picked.getPath()));
        AgentTestSupport.await(() -> !result.isEmpty());
        MediaInfo info = result.get(0).get(0);
        assertTrue(info.isImage());
        // Width and height are those of the 30 by 10 PNG written above.
        assertEquals(30, info.width);
        assertEquals(10, info.height);
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void aScreenRecordingStartedOnConsentIsSaved() throws Exception {
        grantMedia();
        java.io.File target = new java.io.File(game.getCacheDir(), "records/match.mp4");
        List<String> result = AgentTestSupport.calls();
        agent.StartRecordScreen(new JSONObject().put("recordFilePath", target.getPath()).put("videoWidth", 320).put("videoHeight", 240)
                .put("videoFrameRate", 30).put("videoBitRate", 800000).toString(), AgentTestSupport.listener(OnActivitySDKCallback.IStartRecordScreenCallback.class, result));
        AgentTestSupport.idle();
        // The player allows the capture; only after that does onStartRecord arrive.
        assertTrue(ScreenCapture.allow());
        assertEquals("onStartRecord null", AgentTestSupport.first(result));
        agent.StopRecordScreen();
        // Stopping brings a second callback, which carries the recording's path.
        AgentTestSupport.await(() -> result.size() == 2);
        assertEquals("onSuccess [" + target.getPath() + "]", result.get(1));
        // The saved recording holds more than 24 bytes.
        assertTrue(String.valueOf(target.length()), target.length() > 24);
    }

    @Test
    public void customerServiceChatReachesTheGame() throws Exception {
        JSONObject user = new JSONObject();
        for (String key : new String[]{"appId", "uid", "token", "serviceId", "serviceName", "roleId", "roleName", "roleLevel",
                "roleVip", "gender", "occupation", "userCharge", "offlineDuration", "sect", "avatar"}) {
            // Every field ends in "2", so the customer-service account should show roleId
            // "roleId2".
            user.put(key, key + "2");
        }
        agent.setGameUserInfo(user.toString());
        List<String> online = AgentTestSupport.calls();
        List<String> info = AgentTestSupport.calls();
        List<String> messages = AgentTestSupport.calls();
        agent.ServiceOnlineStatusUpdate(AgentTestSupport.listener(OnActivitySDKCallback.ICustomerServiceOnlineListener.class, online));
        agent.ReceiveServiceSingleMessage(AgentTestSupport.listener(OnActivitySDKCallback.ICustomerServiceReceiveMsgListener.class, messages));
        agent.GetVipServiceUserInfo(AgentTestSupport.listener(OnActivitySDKCallback.ICustomerServiceInfoBeanCallback.class, info));
        String account = AgentTestSupport.first(info);
        assertEquals("roleId2", new JSONObject(account.substring("onSuccess [".length(), account.length() - 1)).getString("roleId"));
        // Registering for status at once reports the service as offline.
        assertEquals("onStatus [false]", AgentTestSupport.first(online));
        WMKefuSDK.getInstance().setAgentOnline(true);
        WMKefuSDK.getInstance().setAgentOnline(false);
        // Each status change comes after that first report, giving three entries in order.
        assertEquals("[onStatus [false], onStatus [true], onStatus [false]]", online.toString());

        MXMessage message = WMKefuSDK.getInstance().getMXSdkApi().createTextMessage("hello");
        message.setFromMe(false);
        // A message not from the player reaches the game's listener.
        WMKefuSDK.getInstance().receive(message);
        String got = AgentTestSupport.first(messages);
        assertTrue(got, got.startsWith("onReceiveMsg [0, 1, {"));
        // A text message arrives with msgType 1.
        assertEquals(1, new JSONObject(got.substring("onReceiveMsg [0, 1, ".length(), got.length() - 1)).getInt("msgType"));
    }
}
