package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import androidx.viewpager.widget.ViewPager;

import com.wellevia.activity.jsaction.WebViewManager;
import com.wellevia.activity.console.ui.ConsoleConfig;
import com.wellevia.activity.console.widget.ConsoleView;
import com.wellevia.activity.logconsole.ConsoleWindow;
import com.wellevia.activity.logconsole.adapter.LogPagerAdapter;
import com.wellevia.activity.logconsole.model.LogEntry;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.widget.Brower;
import com.wellevia.activity.widget.ImagePreviewListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stub.device.Picker;

/** The page's side of the bridge played by hand: its queue handed over as WebViewJavascriptBridge does. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * Set by bind to the page last shown; every send and dispatched works on this pair.
     */
    private WebView webView;
    private WebViewClient client;
    /**
     * Counts up across a test so each message gets its own id: cb_1, then cb_2, and so on.
     */
    private int callbackId;
    private Activity activity;
    /**
     * The stub server's address returned by start; page URLs are built on it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        // Answers every action passed to the game with code 0 and result {"echo": action}, so a
        // test can read which action arrived; the action is inserted unquoted, so it must itself
        // be JSON text.
        base = ActivityTestSupport.start(new ActivityConfig.Builder().setOnJsActionListener(
                (action, callBack) -> callBack.onResult("{\"code\":0,\"result\":{\"echo\":" + action + "}}")));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Close is followed by an idle so the posted teardown has run before the next test starts
        // the SDK again.
        ActivitySDK.getInstance().close();
        ActivityTestSupport.idle();
    }

    private void open(String url) {
        ActivitySDK.getInstance().showWebViewWithUrl(activity, url);
        bind(url);
    }

    /** Takes the page just shown and lets it finish loading. */
    private void bind(String url) {
        // The show is posted, so the looper must run before the WebView exists and is registered
        // under the current id.
        ActivityTestSupport.idle();
        webView = WebViewManager.getInstance().getWebViewMap().get(WebViewManager.getInstance().getCurrentWebViewId()).get();
        client = shadowOf(webView).getWebViewClient();
        // Marks the page as loaded by hand, since Robolectric's WebView never calls the client on
        // its own.
        client.onPageFinished(webView, url);
    }

    /** Sends one call of the page and returns the reply the bridge hands back to it. */
    private JSONObject call(JSONObject message) throws Exception {
        // Succeeds only when the last evaluated JavaScript is a reply whose responseId equals the
        // id just sent.
        return dispatched("responseId", send(message));
    }

    private String send(JSONObject message) throws Exception {
        String id = "cb_" + (++callbackId);
        // The message goes in "data" as a string, not as a nested object, matching what the page's
        // script queues.
        JSONObject envelope = new JSONObject().put("handlerName", "callWmNative").put("callbackId", id)
                .put("data", message.toString());
        // The first URL signals that messages are waiting and the second carries the queue as a
        // URL-encoded JSON array; both must be intercepted, or the WebView would try to load them.
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/"
                + URLEncoder.encode("[" + envelope + "]", "UTF-8")));
        // Native handling posts back to the main looper, so the reply is evaluated only after this
        // idle.
        ActivityTestSupport.idle();
        return id;
    }

    private JSONObject dispatched(String key, String value) throws Exception {
        // Only the last evaluated script is checked, so a test must read each reply before sending
        // again.
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        assertTrue(js, js.startsWith(prefix));
        // Decodes the JavaScript string literal as JSON.parse would, so escaping faults show up
        // here.
        JSONObject message = ActivityTestSupport.fromNative(js);
        // For example, key responseId with value cb_2 for a reply, or key handlerName with value
        // nativeToJs for a push.
        assertEquals(value, message.getString(key));
        return message;
    }

    @Test
    public void databaseActionsKeepTheValueAndReplyWithIt() throws Exception {
        open(base + "/activity/page/7.html");
        // The insert's reply is not read; the select sent after it must return the stored value.
        send(new JSONObject().put("funcname", "database").put("type", "insert").put("key", "k").put("value", "v1"));
        JSONObject reply = call(new JSONObject().put("funcname", "database").put("type", "select").put("key", "k"));
        // responseData is JSON text inside the message, so it is parsed a second time.
        JSONObject data = new JSONObject(reply.getString("responseData"));
        assertEquals(0, data.getInt("code"));
        assertEquals("v1", data.getJSONObject("result").getString("value"));
    }

    @Test
    public void anUnknownActionAnswersFunctionMissing() throws Exception {
        open(base + "/activity/page/7.html");
        JSONObject reply = call(new JSONObject().put("funcname", "noSuchAction"));
        // A funcname with no handler answers code -1 rather than going unanswered.
        assertEquals(-1, new JSONObject(reply.getString("responseData")).getInt("code"));
    }

    @Test
    public void nativeToJsReachesThePage() throws Exception {
        open(base + "/activity/page/7.html");
        ActivitySDK.getInstance().nativeToJs("{\"type\":\"hello\",\"data\":{\"n\":1}}");
        ActivityTestSupport.idle();
        // A push from the game carries no callback id; it is found by its handlerName, and its
        // data is the game's JSON as a string.
        JSONObject message = dispatched("handlerName", "nativeToJs");
        assertEquals("hello", new JSONObject(message.getString("data")).getString("type"));
    }

    @Test
    public void textWithApostrophesAndLineBreaksReachesThePageAsSent() throws Exception {
        open(base + "/activity/page/7.html");
        // Holds line breaks, an apostrophe and, after Java unescaping, a JSON-escaped backslash:
        // all characters that break a JavaScript string literal when copied in raw.
        String message = "{\n  \"type\": \"hello\",\n  \"data\": {\"text\": \"it's C:\\\\game\"}\n}";
        ActivitySDK.getInstance().nativeToJs(message);
        ActivityTestSupport.idle();
        assertEquals(message, dispatched("handlerName", "nativeToJs").getString("data"));
        // The Brower's own path calls nativeToJs directly with the message as a JavaScript
        // argument.
        ActivityTestSupport.find(webView.getRootView(), Brower.class).executeJs(message);
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("nativeToJs(") && js.endsWith(");"));
        // Index 11 skips "nativeToJs(" and the last two characters drop ");"; wrapping the rest in
        // brackets lets JSONArray read it as a string literal, which must equal the message.
        assertEquals(message, new JSONArray("[" + js.substring(11, js.length() - 2) + "]").getString(0));
    }

    @Test
    public void anActionForTheGameGetsTheGamesReply() throws Exception {
        open(base + "/activity/page/7.html");
        // An action the SDK does not handle itself goes to the game listener, whose echo comes
        // back as the reply.
        JSONObject reply = call(new JSONObject().put("funcname", "getUserMes").put("data", new JSONObject().put("k", 1)));
        JSONObject data = new JSONObject(reply.getString("responseData"));
        assertEquals("getUserMes", data.getJSONObject("result").getJSONObject("echo").getString("funcname"));
    }

    @Test
    public void aLinkWithAStrayPercentSignIsLeftToTheWebView() throws Exception {
        open(base + "/activity/page/7.html");
        // The trailing "%" has no two hex digits after it, so the link cannot be URL-decoded.
        String link = base + "/activity/page/sale-50%";
        // Both overloads must return false so the WebView loads the link itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(link); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }));
        assertFalse(client.shouldOverrideUrlLoading(webView, link));
    }

    @Test
    public void aFinishedSurveyReachesTheGame() throws Exception {
        // Collects the survey listener's two arguments, which a lambda cannot assign to locals.
        String[] finished = new String[2];
        ActivitySDK.getInstance().showSurveyUrl(activity, base + "/activity/page/8.html", () -> { },
                (surveyId, result) -> {
                    finished[0] = surveyId;
                    finished[1] = result;
                });
        bind(base + "/activity/page/8.html");
        // With the survey page open the count is 2, where the ordinary pages in PageContainersTest
        // give 1.
        assertEquals(2, ActivitySDK.getInstance().queryCurrentlyOpenedWebView());
        // survey_id and answerId of a finished-surveys message become the listener's two
        // arguments.
        send(new JSONObject().put("funcname", "custom").put("type", "finished-surveys")
                .put("data", new JSONObject().put("survey_id", "s1").put("answerId", "a9")));
        assertEquals("s1", finished[0]);
        assertEquals("a9", finished[1]);
    }

    @Test
    public void aSurveyWithItsOwnParametersGetsThePlayersIds() throws Exception {
        GameUserInfo user = new GameUserInfo();
        user.setUid("u7");
        user.setRoleId("role-7");
        user.setServiceId("7");
        ActivitySDK.getInstance().setGameUserInfo(activity, user);
        ActivitySDK.getInstance().showSurveyUrl(activity, base + "/activity/page/8.html?lang=en", () -> { }, (surveyId, result) -> { });
        ActivityTestSupport.idle();
        WebView page = WebViewManager.getInstance().getWebViewMap().get(WebViewManager.getInstance().getCurrentWebViewId()).get();
        // The page already has a query, so the player's ids are appended with "&" in the order
        // uid, roleid, serverid.
        assertEquals(base + "/activity/page/8.html?lang=en&uid=u7&roleid=role-7&serverid=7", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void thePageOpensTheDebugConsoleAndLogsToIt() throws Exception {
        open(base + "/activity/page/9.html");
        send(new JSONObject().put("funcname", "showConsole"));
        send(new JSONObject().put("funcname", "log").put("log", "hello console").put("level", "info"));
        // Runs the looper for a simulated second so delayed work by the console is done too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ConsoleWindow.getInstance().isShowing());
        View console = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the player opens it with its button; its own layout (the fallback panel's clear button has no such id), the first tab every level
        ((ViewGroup) console).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(console.findViewById(R.id.console_clear) instanceof TextView);
        ListView lines = ActivityTestSupport.find(console, ListView.class);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            // Each row's text1 shows "level:text", so the logged line reads "info:hello console".
            shown.append(((TextView) lines.getAdapter().getView(i, null, lines).findViewById(android.R.id.text1)).getText()).append('\n');
        }
        assertTrue(shown.toString(), shown.toString().contains("info:hello console\n"));
    }

    @Test
    public void theCodeBuiltConsoleClearsAndHides() {
        // The console measures itself from the activity's screen, so this runs before the panel is
        // built.
        ConsoleConfig.getInstance().measureScreen(activity);
        // a host that ships no console layout gets the code-built panel
        ConsoleView view = new ConsoleView(new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                // The fake package name makes the lookup of the console layout by package find
                // nothing.
                return "absent.pkg";
            }
        });
        List<Boolean> shown = new ArrayList<>();
        view.setOnConsoleClickListener(new ConsoleView.OnConsoleClickListener() {
            public void onClear() { }
            public void onVisibilityChanged(boolean show) { shown.add(show); }
        });
        view.setTabs(new String[] {"All"});
        // One tab and one entry, in a mutable list, so Clear can empty it later.
        view.initData(new ArrayList<>(List.of(new LogEntry("line", "info", "sdk"))));
        ViewPager pager = ActivityTestSupport.find(view, ViewPager.class);
        ((LogPagerAdapter) pager.getAdapter()).selectLevel(0);
        ListView list = (ListView) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals(1, list.getAdapter().getCount());
        // Opening the panel reports true to the listener.
        view.getChildAt(1).performClick();
        ArrayList<View> buttons = new ArrayList<>();
        view.findViewsWithText(buttons, "Clear", View.FIND_VIEWS_WITH_TEXT);
        // Clear is collected first and Hide second, so buttons[0] is Clear and buttons[1] is Hide.
        view.findViewsWithText(buttons, "Hide", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertEquals(0, list.getAdapter().getCount());
        buttons.get(1).performClick();
        // Opening, then Hide, report visibility true then false, in that order.
        assertEquals(List.of(true, false), shown);
    }

    @Test
    public void theImageBrowserShowsThePagesPicturesFromTheOneTapped() throws Exception {
        open(base + "/activity/page/7.html");
        // Two pictures with the tap at index 1, so the pager must open on the second picture.
        send(new JSONObject().put("funcname", "openImageBrowser").put("data", new JSONObject()
                .put("imageUrls", new JSONArray().put(base + "/a.png").put(base + "/b.png")).put("index", 1)));
        ImagePreviewListView preview = ActivityTestSupport.find(webView.getRootView(), ImagePreviewListView.class);
        assertEquals(View.VISIBLE, preview.getVisibility());
        ViewPager pictures = ActivityTestSupport.find(preview, ViewPager.class);
        assertEquals(2, pictures.getAdapter().getCount());
        assertEquals(1, pictures.getCurrentItem());
    }

    @Test
    public void keyboardInputTextRepliesWithWhatWasTyped() throws Exception {
        open(base + "/activity/page/10.html");
        // The id is kept because the reply comes only after the player sends, not straight after
        // this call.
        String id = send(new JSONObject().put("funcname", "keyboardInputText"));
        DialogFragment keyboard = (DialogFragment) activity.getFragmentManager().findFragmentByTag("emotion-keyboard");
        View root = keyboard.getView();
        // Widget ids are looked up by name under the host's package, since the panel's resources
        // are resolved there.
        int editId = activity.getResources().getIdentifier("wp_act_panel_edit_text", "id", activity.getPackageName());
        int sendId = activity.getResources().getIdentifier("wp_act_panel_send", "id", activity.getPackageName());
        ((TextView) root.findViewById(editId)).setText("hello page");
        root.findViewById(sendId).performClick();
        ActivityTestSupport.idle();
        // The typed text comes back as the reply to the original keyboardInputText call.
        JSONObject reply = new JSONObject(dispatched("responseId", id).getString("responseData"));
        assertEquals("hello page", reply.getJSONObject("result").getString("text"));
    }

    @Test
    public void theAlbumPickerHandsThePageThePictureChosen() throws Exception {
        JSONObject toPage = pickPicture();
        assertTrue(toPage.toString(), toPage.toString().contains("wellevia_album"));
    }

    @Test
    public void thePageLoadsThePictureHandedToItAndNoOtherLocalFile() throws Exception {
        // The path comes from data.result.file.filePath in the message the page was sent.
        String handed = pickPicture().getJSONObject("data").getJSONObject("result").getJSONObject("file").getString("filePath");
        // Only this path is answered locally; another file reached through the same local scheme
        // gets null, so the WebView serves nothing for it.
        assertNotNull(client.shouldInterceptRequest(webView, handed));
        File notes = new File(activity.getFilesDir(), "notes.txt");
        Files.write(notes.toPath(), "kept".getBytes());
        assertNull(client.shouldInterceptRequest(webView, "actcustomprotocol://" + notes.getPath()));
    }

    /** The page asks for the album; the player picks a picture; returns what the page is sent. */
    private JSONObject pickPicture() throws Exception {
        // Grants both the Android 13 names and the older storage name, so no permission dialog
        // stops the picker whichever set is asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        open(base + "/activity/page/11.html");
        send(new JSONObject().put("funcname", "showAlbumPicker").put("data",
                new JSONObject().put("mediaType", 1).put("uploadType", 2).put("maxImageCount", 1)));
        // The album opens as an ACTION_GET_CONTENT request for a result.
        ShadowActivity.IntentForResult picker = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File picture = new File(activity.getCacheDir(), "chosen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 6 by 4 PNG, so the chosen file decodes as an image.
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Picker.pick delivers the path as the player's choice and must report true.
        assertTrue(Picker.pick(picture.getPath()));
        ActivityTestSupport.idle();
        // The chosen picture reaches the page as a nativeToJs push, whose data string is parsed
        // here.
        return new JSONObject(dispatched("handlerName", "nativeToJs").getString("data"));
    }
}
