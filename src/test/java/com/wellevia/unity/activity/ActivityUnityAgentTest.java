package com.wellevia.unity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.jsaction.WebViewManager;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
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

import java.net.URLEncoder;
import java.util.List;

/** The game's calls to ActivityUnityAgent, as its scripts make them. */
@RunWith(RobolectricTestRunner.class)
public class ActivityUnityAgentTest {
    private final ActivityUnityAgent agent = ActivityUnityAgent.getInstance();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = AgentTestSupport.launch();
    }

    @Test
    public void pageActionReachesTheGameAndItsAnswerReachesThePage() throws Exception {
        agent.openWebViewByConfig("Canvas", AgentTestSupport.base + "/activity/page/1.html", "", () -> { });
        AgentTestSupport.idle();
        String id = WebViewManager.getInstance().getCurrentWebViewId();
        WebView page = WebViewManager.getInstance().getWebViewMap().get(id).get();
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, AgentTestSupport.base + "/activity/page/1.html");

        // The page's bridge script: a queued message, then the queue handed over.
        String action = new JSONObject().put("funcname", "custom").put("type", "buyGift").put("data", new JSONObject().put("giftId", 5)).toString();
        String queue = new JSONArray().put(new JSONObject().put("handlerName", "callWmNative").put("data", action).put("callbackId", "cb_1")).toString();
        AgentTestSupport.jsActions.setLength(0);
        client.shouldOverrideUrlLoading(page, "yy://__QUEUE_MESSAGE__/");
        client.shouldOverrideUrlLoading(page, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));

        JSONObject got = new JSONObject(AgentTestSupport.jsActions.toString().trim());
        assertEquals(action, got.getString("value"));
        assertEquals(0, agent.responseToJs("Canvas", new JSONObject().put("id", got.getString("id")).put("value", "{\"bought\":true}").toString()));
        AgentTestSupport.idle();
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("_handleMessageFromNative") && js.contains("cb_1") && js.contains("bought"));
    }

    @Test
    public void gameUserInfoFromJson() throws Exception {
        JSONObject user = new JSONObject();
        for (String key : new String[]{"appId", "uid", "token", "serviceId", "serviceName", "roleId", "roleName", "roleLevel",
                "roleVip", "gender", "occupation", "userCharge", "offlineDuration", "sect", "avatar"}) {
            user.put(key, key + "1");
        }
        user.put("extendMap", "{\"guild\":\"g7\"}");
        assertEquals(0, agent.setGameUserInfo(user.toString()));
        GameUserInfo got = GameUserInfoHolder.getInstance().getGameUserInfoBean(RuntimeEnvironment.getApplication());
        assertEquals("roleId1", got.getRoleId());
        assertEquals("serviceName1", got.getServiceName());
        assertEquals("avatar1", got.getAvatar());
    }

    @Test
    public void hostSettersSkipTheLiteralNull() {
        assertEquals(AgentTestSupport.base, DomainManager.getInstance().getActivityHost());
        assertEquals(AgentTestSupport.base, DomainManager.getInstance().getCosHost());
        assertEquals(AgentTestSupport.base, DomainManager.getInstance().getMomentHost());
        assertEquals(AgentTestSupport.base, ActivitySDK.getInstance().configAPI().getBoardMaterialHost());
        agent.SetActivityHost("null");
        agent.SetCosHost("null");
        assertEquals(AgentTestSupport.base, DomainManager.getInstance().getActivityHost());
        assertEquals(AgentTestSupport.base, DomainManager.getInstance().getCosHost());
        agent.SetGameLanguage("fr");
        agent.SetGameLanguage("null");
        assertEquals("fr", ActivitySDK.getInstance().configAPI().getLanguage());
    }

    @Test
    public void microphonePermissionIsCheckedRequestedAndItsSettingsOpened() {
        assertEquals(-1, agent.CheckPermissionStatus(10));
        List<String> result = AgentTestSupport.calls();
        agent.RequestPermission(10, AgentTestSupport.listener(OnActivitySDKCallback.IRequestPermissionListener.class, result));
        AgentTestSupport.idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        PermissionSupportActivity support = Robolectric.buildActivity(PermissionSupportActivity.class, started).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AgentTestSupport.idle();
        String[] asked = shadowOf(support).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        support.onRequestPermissionsResult(4114, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("onRequestResult [10, 0]", AgentTestSupport.first(result));
        assertEquals(0, agent.CheckPermissionStatus(10));

        while (shadowOf(game).getNextStartedActivity() != null) {
            AgentTestSupport.idle();
        }
        agent.JumpToPermissionSetting();
        AgentTestSupport.idle();
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + game.getPackageName(), settings.getDataString());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void screenSizeIsTheGameViewInDp() {
        assertEquals(640, agent.getScreenWidth());
        int height = agent.getScreenHeight();
        assertTrue(String.valueOf(height), height > 300 && height <= 360);
    }

    @Test
    public void deeplinkOpensItsAppOrFallsBackToTheWebPage() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(browser, web);

        List<String> result = AgentTestSupport.calls();
        agent.OpenDeeplinkUrl("mygame://event/7", "https://example.com/event/7", AgentTestSupport.listener(OnActivitySDKCallback.IOpenDeeplinkUrlListener.class, result));
        assertEquals("onSuccess null", AgentTestSupport.first(result));
        assertEquals("https://example.com/event/7", shadowOf(game).getNextStartedActivity().getDataString());

        ComponentName app = new ComponentName("com.example.game", "com.example.game.Main");
        IntentFilter deeplink = new IntentFilter(Intent.ACTION_VIEW);
        deeplink.addCategory(Intent.CATEGORY_DEFAULT);
        deeplink.addDataScheme("mygame");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(app, deeplink);
        agent.OpenDeeplinkUrl("mygame://event/7", "https://example.com/event/7", AgentTestSupport.listener(OnActivitySDKCallback.IOpenDeeplinkUrlListener.class, result));
        AgentTestSupport.await(() -> result.size() == 2);
        assertEquals("onSuccess null", result.get(1));
        assertEquals("mygame://event/7", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void emptyInputIsAnsweredMinusOne() {
        assertEquals(-1, agent.init("", null, null));
        assertEquals(-1, agent.setGameUserInfo(""));
        assertEquals(-1, agent.openWebViewByConfig("Canvas", "", "", null));
        assertEquals(-1, agent.sendEventToJs("Canvas", "", null));
        assertEquals(-1, agent.getActivityList("", null));
        assertEquals(-1, agent.GetOutOfServiceAnnouncement("", null));
    }
}
