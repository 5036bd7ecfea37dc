package com.wellevia.global.core.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.web.models.JsonParser;
import com.wellevia.global.core.web.models.RenderPageCompleteInfo;
import com.wellevia.global.core.web.models.RenderPageTimeoutInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import com.wellevia.global.core.web.offline.OfflineDownloadStatus;

import stub.server.StubServer;
import stub.server.WebEndpoints;

/** A page's JS actions reach their results; offline packages serve the page. */
@RunWith(RobolectricTestRunner.class)
public class PageActionsTest {
    private WebTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        // start(false, false) skips initSdk and the guest login, so these actions run with the SDK
        // unconfigured.
        sdk = WebTestSupport.start(false, false);
    }

    @After
    public void tearDown() {
        // The manager is released before the looper is drained, so work posted by the release runs
        // within this test.
        ActivitySdkManager.release();
        WebTestSupport.idle();
        // Resetting the endpoints keeps a package damaged by one test from affecting the next.
        WebEndpoints.reset();
    }

    /**
     * page() also fires onPageFinished, which Robolectric's WebView never reports; without it,
     * actions sent to the page would not get answered.
     */
    private WebView open(String url) {
        ActivitySdkManager.openWebView(sdk.activity, null, url, false);
        return sdk.page();
    }

    @Test
    public void ajaxGoesSignedAndItsAnswerComesBack() throws Exception {
        WebView page = open(sdk.base + "/web/page/shop.html");
        // a POST signs its form, a GET its query
        for (String method : new String[]{"post", "get"}) {
            // The data travels as a JSON string. The stub echoes what it received under
            // result.echo, so getting "sword-post" or "sword-get" back shows that the form or the
            // query arrived.
            JSONObject reply = sdk.call(page, new JSONObject().put("funcname", "ajax")
                    .put("url", sdk.base + "/web/ajax").put("method", method).put("signature", "100001")
                    .put("data", new JSONObject().put("appId", "100001").put("item", "sword-" + method).toString()));
            // The failure message carries the method and the whole reply, so it shows which of the
            // two loop passes failed.
            assertEquals(method + " " + reply, 0, reply.getInt("code"));
            assertEquals("sword-" + method, reply.getJSONObject("result").getJSONObject("echo").getString("item"));
        }
    }

    @Test
    public void anAjaxWithoutAMethodPostsItsSignedData() throws Exception {
        WebView page = open(sdk.base + "/web/page/shop.html");
        // With no method key, the test still expects code 0 and the echoed item, as a POST gives
        // in the previous test.
        JSONObject reply = sdk.call(page, new JSONObject().put("funcname", "ajax")
                .put("url", sdk.base + "/web/ajax").put("signature", "100001")
                .put("data", new JSONObject().put("appId", "100001").put("item", "shield").toString()));
        assertEquals(reply.toString(), 0, reply.getInt("code"));
        assertEquals("shield", reply.getJSONObject("result").getJSONObject("echo").getString("item"));
    }

    @Test
    public void aMessageWithLineBreaksReachesThePageAsSent() throws Exception {
        WebView page = open(sdk.base + "/web/page/shop.html");
        // The message holds newlines, a single quote and, as JSON text, an escaped backslash. All
        // of these must survive being placed inside the single-quoted javascript: call unchanged.
        String message = "{\n  \"type\": \"hello\",\n  \"text\": \"it's C:\\\\game\"\n}";
        ActivitySDK.getInstance().nativeToJs(message);
        // Idling runs the posted evaluation, so the page's last message is this one.
        WebTestSupport.idle();
        assertEquals(message, WebTestSupport.lastMessage(page).getString("data"));
    }

    @Test
    public void databaseKeepsWhatThePageInserts() throws Exception {
        WebView page = open(sdk.base + "/web/page/shop.html");
        // send does not wait for the insert's answer, but it idles the looper, so the insert is
        // handled before the select is sent.
        sdk.send(page, new JSONObject().put("funcname", "database").put("type", "insert").put("key", "k").put("value", "v1"));
        JSONObject reply = sdk.call(page, new JSONObject().put("funcname", "database").put("type", "select").put("key", "k"));
        assertEquals("v1", reply.getJSONObject("result").getString("value"));
    }

    @Test
    public void notifyNextShowKeepsThePageClosedUntilItsTime() throws Exception {
        String url = sdk.base + "/web/page/daily.html?kgDisable=1";
        WebView page = open(url);
        // expireTime lies one hour (3,600,000 ms) ahead, so the reopen below falls inside the
        // hidden period.
        sdk.send(page, new JSONObject().put("funcname", "notifyNextShow").put("data", new JSONObject()
                .put("disable", true).put("url", url).put("expireTime", System.currentTimeMillis() + 3_600_000)));
        ActivitySdkManager.close();
        WebTestSupport.idle();
        ActivitySdkManager.openWebView(sdk.activity, null, url, false);
        WebTestSupport.idle();
        // No dialog fragment after reopening the same url means the page stayed closed.
        assertNull(sdk.dialog());
    }

    @Test
    public void renderPageActionsCarryTheirUrl() throws Exception {
        String url = sdk.base + "/web/page/shop.html";
        for (String funcname : new String[]{"renderPageComplete", "renderPageTimeout"}) {
            // JsonParser is used directly, with no page involved. Each funcname should map to its
            // own info class.
            Object info = JsonParser.parse(new JSONObject().put("funcname", funcname)
                    .put("data", new JSONObject().put("url", url)).toString());
            // Anything that is not a RenderPageCompleteInfo is cast to RenderPageTimeoutInfo, so
            // any other type fails the test with a ClassCastException.
            assertEquals(funcname, url, info instanceof RenderPageCompleteInfo
                    ? ((RenderPageCompleteInfo) info).url : ((RenderPageTimeoutInfo) info).url);
        }
    }

    @Test
    public void customActionsReachTheGamesProcessors() throws Exception {
        WebView page = open(sdk.base + "/web/page/shop.html");
        JSONObject reply = sdk.call(page, new JSONObject().put("funcname", "custom").put("type", "sdkTrackEvent")
                .put("data", new JSONObject().put("eventName", "openShop").put("info", new JSONObject().put("k", "v"))));
        assertEquals(0, reply.getInt("code"));
        // The same action without an eventName must be refused with -1.
        reply = sdk.call(page, new JSONObject().put("funcname", "custom").put("type", "sdkTrackEvent")
                .put("data", new JSONObject().put("info", new JSONObject())));
        assertEquals(-1, reply.getInt("code"));
    }

    @Test
    public void anUnknownActionAnswersMinusOne() throws Exception {
        WebView page = open(sdk.base + "/web/page/shop.html");
        assertEquals(-1, sdk.call(page, new JSONObject().put("funcname", "noSuchAction")).getInt("code"));
    }

    @Test
    public void anOfflinePackageServesThePage() throws Exception {
        String url = sdk.base + "/web/offline/spring/index.html?loadtype=1&offlinecache=1";
        ActivitySDK.getInstance().preDownloadHtmlResource(sdk.activity, Collections.singletonList(url));
        // Download status is keyed by the url without its query.
        WebTestSupport.await(() -> OfflineDownloadStatus.isDownloadComplete(
                sdk.activity, sdk.base + "/web/offline/spring/index.html"));
        ActivitySdkManager.openWebView(sdk.activity, null, url, false);
        String loaded = sdk.loadedUrl();
        assertTrue(loaded, loaded.startsWith("file://"));
        String file = new String(Files.readAllBytes(new File(loaded.substring("file://".length())).toPath()), "UTF-8");
        assertTrue(file, file.contains("offline spring"));
    }

    @Test
    public void aPackageFailingItsMd5IsNotServed() throws Exception {
        WebEndpoints.damage("autumn");
        String page = sdk.base + "/web/offline/autumn/index.html";
        ActivitySDK.getInstance().preDownloadHtmlResource(sdk.activity, Collections.singletonList(page + "?loadtype=1"));
        // the zip is fetched, then dropped
        WebTestSupport.await(() -> StubServer.received().stream()
                .anyMatch(r -> r.path.equals("/web/offline/autumn/package.zip")));
        // The await only shows that the zip was requested. The 300 ms sleep gives the download
        // thread time to check and drop it before the page is opened.
        Thread.sleep(300);
        // the page online, its query kept
        ActivitySdkManager.openWebView(sdk.activity, null, page + "?loadtype=1&offlinecache=1", false);
        // The expected url is exactly the online page with both query parameters.
        assertEquals(page + "?loadtype=1&offlinecache=1", sdk.loadedUrl());
    }
}
