/*
 * Robolectric tests that drive the game-facing web calls against the local HTTP server from
 * StubServer, checking both what the app shows and what reaches the server. The cases are a page
 * in the dialog and its logged event reaching the client-log upload, a second page refused while
 * one is open, customer service and AIHelp pages fetched over real HTTP, the activity list and its
 * detail dialog, a back press on that dialog, and a survey page's finish message. Each test builds
 * its own WebTestSupport with start, calls GlobalSDKGamePlatform, and then idles or awaits,
 * because most results arrive on posted tasks or network threads.
 */
package com.wellevia.global.core.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.wellevia.dfga.sdk.device.DomainManager;
import com.wellevia.dfga.sdk.storage.EventStorage;
import com.wellevia.dfga.sdk.upload.UploadManager2;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ActivityBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.ui.WebViewProxyActivity;
import com.wellevia.global.core.web.manager.WebCacheManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import stub.server.StubServer;
import stub.server.WebEndpoints;

/** The game's web jobs: pages in the dialog, customer service, activities and surveys. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Runs after every test because ActivitySdkManager and WebEndpoints keep state across tests.
     * Without it, an open page or an offer such as offerAIHelp's id would leak into the next test.
     */
    @After
    public void tearDown() {
        ActivitySdkManager.release();
        WebTestSupport.idle();
        WebEndpoints.reset();
    }

    @Test
    public void aPageOpenReachesTheAnalyticsServers() throws Exception {
        WebTestSupport sdk = WebTestSupport.start(true, false);
        // as the start does: the analytics servers' domains at the stand-in
        DomainManager.updateDomain(sdk.base + "/dfga-client", new String[]{sdk.base + "/dfga-logx1", sdk.base + "/dfga-logx2"});
        // The page should open in the dialog. The later check needs its URL to appear in the
        // uploaded log, so news.html is the marker looked for.
        GlobalSDKGamePlatform.getInstance().openUrlByGame(sdk.activity, sdk.base + "/web/page/news.html", true);
        sdk.page();
        // First waits for the event to be stored locally. An upload started before it is stored
        // would send a log without it, and the server-side wait would then time out.
        WebTestSupport.await(() -> EventStorage.getInstance().query(sdk.activity, 500, "1").stream()
                .anyMatch(event -> "finishOpenWebUrlASDK".equals(event.getEventKey())));
        // The upload is started by hand instead of waiting for any scheduled one, so the test does
        // not depend on timing.
        UploadManager2.getInstance().uploadClientLogs(sdk.activity);
        // The request must hit the client-log path and carry both the event key and the page name.
        // This proves the event travelled through the domains set above.
        WebTestSupport.await(() -> StubServer.received().stream().anyMatch(r -> r.path.endsWith("/dfga/log/client")
                && r.text().contains("finishOpenWebUrlASDK") && r.text().contains("news.html")));
    }

    @Test
    public void openUrlByGameShowsThePageAndRefusesASecondWhileItIsOpen() throws Exception {
        WebTestSupport sdk = WebTestSupport.start(true, false);
        String url = sdk.base + "/web/page/event.html";
        GlobalSDKGamePlatform.getInstance().openUrlByGame(sdk.activity, url, true);
        String loaded = sdk.loadedUrl();
        // The opener appends a barStyle query parameter to the game's URL, so only the prefix is
        // fixed. Passing the loaded URL as the message shows it when the check fails.
        assertTrue(loaded, loaded.startsWith(url + "?barStyle="));

        // A one-element array lets the anonymous listener write a result the test can read
        // afterwards. A plain local variable cannot be assigned from inside it.
        int[] refused = new int[1];
        // The refusal is reported to the listener registered on WebCacheManager, not to the caller
        // of openWebView. It must therefore be set before the second open.
        WebCacheManager.getInstance().setListener(new ActivitySDK.OnShowActivityListByTypeListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int code, String msg) {
                refused[0] = code;
            }
        });
        ActivitySdkManager.openWebView(sdk.activity, null, sdk.base + "/web/page/other.html", false);
        // The refusal arrives within the openWebView call itself, since no idle or await happens
        // in between.
        assertEquals(-506, refused[0]);
        // Only the first page's fragment exists, so the refused page was never added.
        assertEquals(1, sdk.activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void customerServiceOpensItsSignedPage() throws Exception {
        WebTestSupport sdk = WebTestSupport.start(true, true);
        GlobalSDKGamePlatform.getInstance().openCustomerService(sdk.activity, "s1", "r7", "Hero", true);
        // The activity start is posted, so the looper must run before the started intent can be
        // read.
        WebTestSupport.idle();
        // Robolectric records started intents instead of launching them, so the test reads the
        // intent to learn which screen and URL would open.
        Intent started = shadowOf(sdk.activity).getNextStartedActivity();
        assertEquals(WebViewProxyActivity.class.getName(), started.getComponent().getClassName());
        // The page URL travels inside the bundle stored under "fragmentBundle", keyed
        // "webview_url".
        String url = started.getBundleExtra("fragmentBundle").getString("webview_url");
        assertTrue(url, url.startsWith(sdk.base + "/cs?gameid="));
        // Fetches the URL from the local server to show the page it names is for the logged-in
        // player, not just that a URL was built.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("player " + sdk.userId));
        }
    }

    @Test
    public void openAIHelpOpensThePageOfTheConfigsAIHelp() throws Exception {
        // Set before start so the offer is in effect from the SDK's start. Its id reappears in the
        // URL below as appId=aihelp-100002.
        WebEndpoints.offerAIHelp("100002");
        WebTestSupport sdk = WebTestSupport.start(true, true);
        String[] opened = new String[1];
        GlobalSDKGamePlatform.getInstance().openAIHelpElva(sdk.activity, "r7", "Hero", "s1", new IGlobalSdkAPICallback.IOpenAIHelpCallback() {
            @Override
            public void onOpenSuccess() {
                opened[0] = "success";
            }

            @Override
            public void onOpenFail() {
                opened[0] = "fail";
            }
        });
        // Both the callback and the page load are only guaranteed to have happened once the looper
        // has run.
        WebTestSupport.idle();
        assertEquals("success", opened[0]);
        String url = sdk.loadedUrl();
        assertTrue(url, url.startsWith(sdk.base + "/aihelp?entrance=elva&appId=aihelp-100002"));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("AIHelp bot for player " + sdk.userId));
        }
    }

    @Test
    public void anActivityOfTheListOpensInTheDialog() throws Exception {
        WebTestSupport sdk = WebTestSupport.start(true, true);
        RoleInfo role = new RoleInfo.Builder().setRoleId("r42").setServerId("s1").setLevel("3").build();
        // Holds either the list or a "code msg" string from onFail. A failure makes the cast below
        // throw, which fails the test.
        Object[] list = new Object[1];
        GlobalSDKGamePlatform.getInstance().getActivityList(sdk.activity, role, new IGlobalSdkAPICallback.IGetActivityListCallback() {
            @Override
            public void onSuccess(List<ActivityBean> activities) {
                list[0] = activities;
            }

            @Override
            public void onFail(int code, String msg) {
                list[0] = code + " " + msg;
            }
        });
        WebTestSupport.await(() -> list[0] != null);
        // The activity id is built from the role id: role r42 gives "act-r42".
        assertEquals("act-r42", ((List<ActivityBean>) list[0]).get(0).getActivityId());

        GlobalSDKGamePlatform.getInstance().getActivityDetails(sdk.activity, role, null, new IGlobalSdkAPICallback.IGetActivityDetailCallback() {
            @Override
            public void onJsAction(String action) {
            }

            @Override
            public void onWebClose() {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        // The detail call finishes asynchronously, so the test waits for the dialog before reading
        // its URL. The page name is derived from the same role id, giving activity-r42.html.
        WebTestSupport.await(() -> sdk.dialog() != null);
        assertEquals(sdk.base + "/web/page/activity-r42.html", sdk.loadedUrl());
    }

    @Test
    public void backOnAnActivitysDialogTellsTheGameItClosed() throws Exception {
        WebTestSupport sdk = WebTestSupport.start(true, true);
        RoleInfo role = new RoleInfo.Builder().setRoleId("r42").setServerId("s1").setLevel("3").build();
        boolean[] closed = new boolean[1];
        GlobalSDKGamePlatform.getInstance().getActivityDetails(sdk.activity, role, null, new IGlobalSdkAPICallback.IGetActivityDetailCallback() {
            @Override
            public void onJsAction(String action) {
            }

            @Override
            public void onWebClose() {
                closed[0] = true;
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        WebTestSupport.await(() -> sdk.dialog() != null);
        // Presses back on the Dialog held by the dialog fragment, as the player's back key would.
        sdk.dialog().getDialog().onBackPressed();
        // The close callback is reported through posted work, so the looper runs before the flag
        // is checked.
        WebTestSupport.idle();
        assertTrue(closed[0]);
    }

    @Test
    public void aSurveyPageReportsItsFinish() throws Exception {
        WebTestSupport sdk = WebTestSupport.start(true, false);
        String[] finished = new String[2];
        GlobalSDKGamePlatform.getInstance().showSurveyUrl(sdk.activity, sdk.base + "/web/page/survey.html", new IGlobalSdkAPICallback.ISurveyCallback() {
            @Override
            public void onWebClose() {
            }

            @Override
            public void onFinish(String surveyId, String answerId) {
                finished[0] = surveyId;
                finished[1] = answerId;
            }
        });
        WebView page = sdk.page();
        // Delivers a JSON message to the page as its own script would. The custom function's
        // finished-surveys type carries the survey id and answer id in data.
        sdk.send(page, new JSONObject().put("funcname", "custom").put("type", "finished-surveys")
                .put("data", new JSONObject().put("survey_id", "sv1").put("answerId", "a9")));
        // Shows that data's survey_id and answerId reach onFinish as its first and second
        // arguments.
        assertEquals("sv1", finished[0]);
        assertEquals("a9", finished[1]);
    }
}
