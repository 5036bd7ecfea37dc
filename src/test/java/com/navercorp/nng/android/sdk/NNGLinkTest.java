/*
 * Runs the lounge community SDK under Robolectric against a local HTTP stub server. It covers
 * NNGLink's entry points, the board dialogs, the write and join flows, the in-app browser, the
 * screenshot detector, the tracking job and the banner API. setUp points every service domain at
 * the stub, gives each test a fresh lounge name and records how many requests the server had seen,
 * so requests() and requested() look only at the current test's traffic. Tests drive the UI by
 * clicking views found in the latest dialog and use await for asynchronous network results. Some
 * sign in through NaverLoginAdapter with names the stub answers differently, such as a restricted
 * one.
 */
package com.navercorp.nng.android.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter;
import com.navercorp.nng.android.core.jackpot.JackpotLogCollectJobService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.api.service.endpoint.BannerService;
import app.feed.list.FeedListFragment;
import app.feed.list2.FeedViewHolder;
import app.sdk.game.platform.core.ApiProvider;
import app.sdk.game.platform.main.api.ServiceType;
import com.navercorp.nng.android.sdk.api.entity.banner.BannerGroup;
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse;
import com.navercorp.nng.android.sdk.api.entity.community.FeedContent;
import com.navercorp.nng.android.sdk.api.entity.community.TextContent;
import nng.core.android.sdk.internal.common.ApiConfig;
import sdk.core.api.network.internal.util.json.GsonHolder;
import stub.server.CommunityEndpoints;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NNGLinkTest {
    private Activity activity;
    private String lounge;
    private final List<String> events = new ArrayList<>();
    private int requestsBefore;

    /**
     * Runs before each test; setDown(false) clears a down state an earlier test may have left,
     * since one test takes the server down on purpose.
     */
    @Before
    public void setUp() throws Exception {
        String base = StubServer.start();
        StubServer.setDown(false);
        // Every service type is sent to the stub, so each API call in the tests reaches it.
        for (ServiceType type : ServiceType.values()) {
            ApiConfig.INSTANCE.setDomain(type, base);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh lounge name per test keeps per-lounge stub state, such as the banner layout,
        // from carrying between tests.
        lounge = "lounge-" + System.nanoTime();
        NNGLink.initModule(activity, lounge, "client", "secret");
        // finishSdk and an idle close anything an earlier test left open before the listener is
        // set, so events starts empty for each test.
        NNGLink.finishSdk();
        shadowOf(getMainLooper()).idle();
        NNGLink.setSdkLoadListener(new NNGCallbackListener() {
            @Override public void onCallInGameMenuCode(String code) { events.add("menu " + code); }
            @Override public void onSdkDidLoaded() { events.add("loaded"); }
            @Override public void onSdkDidUnloaded() { events.add("unloaded"); }
        });
        // Marks where this test's requests begin in the server's received list.
        requestsBefore = StubServer.received().size();
    }

    /**
     * Idles the main looper before each check so posted work runs, and fails the test after about
     * ten seconds.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
        }
    }

    /**
     * A view of the server's list from the mark to its current end.
     */
    private List<StubServer.Request> requests() {
        List<StubServer.Request> all = StubServer.received();
        return all.subList(requestsBefore, all.size());
    }

    private boolean requested(String method, String pathEnd) {
        for (StubServer.Request r : requests()) {
            if (r.method.equals(method) && r.path.endsWith(pathEnd)) return true;
        }
        return false;
    }

    /**
     * startBoard shows the board in a dialog whose content view's first child is the list. The
     * wait ends on either loaded rows or a visible error container, so it also returns for failing
     * loads.
     */
    private FeedListFragment openBoard(int boardId) throws InterruptedException {
        NNGLink.startBoard(activity, boardId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        FeedListFragment list = (FeedListFragment) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> list.getAdapter().getItemCount() > 0 || list.getErrorContainer().getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * Feed id of the adapter item at position, e.g. 1000 for the first row of board 1.
     */
    private long feedId(FeedListFragment list, int position) {
        return list.getAdapter().getItems().get(position).getFeed().getFeedId();
    }

    /**
     * Removes the next started activity from the shadow's queue, checks that it is the in-app
     * browser and returns its URL extra; a second call sees the following intent.
     */
    private String startedUrl() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InAppBrowserActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("URL");
    }

    /**
     * Clicks the first view in the dialog matched by the given text; when none matches, get(0)
     * throws.
     */
    private View click(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return found.get(0);
    }

    @Test
    public void homeShowsEveryBoardsFeedsToAGuestAndTellsTheListener() throws Exception {
        FeedListFragment list = openBoard(0);
        assertEquals("전체 게시판", list.getTitleView().getText().toString());
        assertEquals(20, list.getAdapter().getItemCount());
        // The test's first request carries the main SDK path segment twice.
        assertTrue(requested("GET", "/boards") && requests().get(0).path.contains("/nng_main_sdk/nng_main_sdk/"));
        // Opening the board fires onSdkDidLoaded once and nothing else.
        assertEquals(List.of("loaded"), events);
    }

    @Test
    public void boardPagesOnAtTheEndRefreshesAndStopsAfterTheLastPage() throws Exception {
        FeedListFragment list = openBoard(2);
        assertEquals("Board 2", list.getTitleView().getText().toString());
        // Board 2's first page starts at feed 2000.
        assertEquals(2000, feedId(list, 0));
        list.getAdapter().getListener().onEndReached();
        // The end-reached call is expected to add ten rows to the first twenty and leave paging
        // finished.
        await(() -> list.getAdapter().getItemCount() == 30);
        assertTrue(list.getPagingFinished());
        int sent = requests().size();
        list.getAdapter().getListener().onEndReached();
        // Once paging is finished, reaching the end again sends no request.
        assertEquals(sent, requests().size());

        // SwipeRefreshLayout keeps its refresh listener in the private field mListener with no
        // getter, so reflection fetches it to trigger a refresh without a swipe.
        java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(list.getSwipeRefreshLayout())).onRefresh();
        // A refresh reloads just the first page of twenty and clears the finished flag.
        await(() -> list.getAdapter().getItemCount() == 20);
        assertFalse(list.getPagingFinished());
    }

    @Test
    public void pickingAnotherBoardInThePickerLoadsIt() throws Exception {
        FeedListFragment list = openBoard(0);
        // The header button opens the board picker as a new dialog.
        list.findViewById(R.id.header_button).performClick();
        click(ShadowDialog.getLatestDialog(), "Board 1");
        // Picking reloads the same list rather than opening a new one; board 1's first feed is
        // 1000.
        await(() -> feedId(list, 0) == 1000);
        assertEquals("Board 1", list.getTitleView().getText().toString());
        assertEquals(1, list.getBoardId());
    }

    @Test
    public void failedLoadShowsTheErrorLayoutAndRetryReloads() throws Exception {
        // With the server down the first load fails, and openBoard returns on the error container.
        StubServer.setDown(true);
        FeedListFragment list = openBoard(1);
        assertEquals(View.VISIBLE, list.getErrorContainer().getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
        StubServer.setDown(false);
        // The retry button is in the board's dialog and is found by its label.
        click(ShadowDialog.getLatestDialog(), "다시 시도");
        await(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(View.GONE, list.getErrorContainer().getVisibility());
    }

    @Test
    public void feedRowOpensItsDetailPageInTheInAppBrowser() throws Exception {
        FeedListFragment list = openBoard(1);
        // Rows are created and bound by hand because the recycler is never laid out.
        FeedViewHolder row = list.getAdapter().onCreateViewHolder(list.getRecyclerView(), 0);
        list.getAdapter().onBindViewHolder(row, 1);
        assertEquals("Board 1 feed 1", ((TextView) row.itemView.findViewById(R.id.nng_title_text)).getText().toString());
        assertEquals("10분 전", ((TextView) row.itemView.findViewById(R.id.nng_create_at)).getText().toString());
        FeedViewHolder video = list.getAdapter().onCreateViewHolder(list.getRecyclerView(), 0);
        list.getAdapter().onBindViewHolder(video, 2);
        assertEquals(View.VISIBLE, video.itemView.findViewById(R.id.nng_attach_video).getVisibility());
        // The row at position 2 shows a video attachment and an attachment count of 3.
        assertEquals("3", ((TextView) video.itemView.findViewById(R.id.nng_attach_count)).getText().toString());
        row.itemView.performClick();
        String url = startedUrl();
        // Row 1 of board 1 is feed 1001, so the detail URL ends in that id under the test's
        // lounge.
        assertTrue(url, url.endsWith("/sdk_lounge/" + lounge + "/board/detail/1001"));

        ActivityController<InAppBrowserActivity> browser = Robolectric.buildActivity(InAppBrowserActivity.class,
                new Intent(activity, InAppBrowserActivity.class).putExtra("URL", url)).setup();
        // The page layout is the first child of the content view's first child; in it the WebView
        // is child 2, and child 0 is the control that finishes the activity.
        ViewGroup page = (ViewGroup) ((ViewGroup) ((ViewGroup) browser.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(url, shadowOf((WebView) page.getChildAt(2)).getLastLoadedUrl());
        page.getChildAt(0).performClick();
        assertTrue(browser.get().isFinishing());
        browser.destroy();
    }

    @Test
    public void writeButtonAsksAGuestToSignInAndOpensTheWriteScreenForAMember() throws Exception {
        FeedListFragment list = openBoard(1);
        Dialog board = ShadowDialog.getLatestDialog();
        // A guest's tap opens no new dialog, so the latest dialog is still the board.
        list.getWriteButton().performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(board, ShadowDialog.getLatestDialog());

        NaverLoginAdapter.login(activity, "member-a");
        list.getWriteButton().performClick();
        await(() -> ShadowDialog.getLatestDialog() != board);
        Dialog write = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) write.findViewById(R.id.common_dialog_content)).getChildAt(1)).setText("first post");
        write.findViewById(R.id.common_dialog_positive).performClick();
        await(() -> requested("POST", "/feeds"));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(requests().get(requests().size() - 1).text().contains("first post"));
        // After posting, the browser opens the new feed, whose id is expected to be 5 followed by
        // four digits.
        assertTrue(startedUrl().matches(".*/sdk_lounge/" + lounge + "/board/detail/5\\d{4}"));
    }

    @Test
    public void membersOnlyBoardsSendAGuestToTheWholeLoungeAndAskAMemberToJoinBeforeWriting() throws Exception {
        // A guest asking for board 4 gets the whole-lounge board instead, as its title shows.
        assertEquals("전체 게시판", openBoard(4).getTitleView().getText().toString());

        NaverLoginAdapter.login(activity, "member-j");
        FeedListFragment list = openBoard(3);
        assertEquals("Board 3", list.getTitleView().getText().toString());
        Dialog board = ShadowDialog.getLatestDialog();
        list.getWriteButton().performClick();
        await(() -> ShadowDialog.getLatestDialog() != board);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // A member who has not joined the lounge gets a join prompt instead of the write screen.
        assertTrue(((TextView) prompt.findViewById(R.id.common_dialog_message)).getText().toString().startsWith("라운지에 가입해야"));
        prompt.findViewById(R.id.common_dialog_positive).performClick();
        await(() -> ShadowDialog.getLatestDialog() != prompt);
        Dialog joined = ShadowDialog.getLatestDialog();
        assertEquals("Lounge " + lounge + " 라운지에 가입했습니다",
                ((TextView) joined.findViewById(R.id.common_dialog_message)).getText().toString());
        joined.findViewById(R.id.common_dialog_positive).performClick();
        // Confirming the join notice opens a further dialog that is showing.
        assertTrue(ShadowDialog.getLatestDialog() != joined && ShadowDialog.getLatestDialog().isShowing());
        // The join goes out as a POST whose path ends in /me.
        assertTrue(requested("POST", "/me"));
    }

    @Test
    public void restrictedMemberGetsTheRestrictionNoticeInsteadOfTheWriteScreen() throws Exception {
        FeedListFragment list = openBoard(1);
        // Signing in after the board is open is enough, because the member is checked when the
        // write button is tapped.
        NaverLoginAdapter.login(activity, "restricted-d");
        list.getWriteButton().performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message) != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notice.findViewById(R.id.common_dialog_title)).getText().toString().startsWith("현재 활동제한 상태입니다."));
        assertEquals("restricted user restricted-d", ((TextView) notice.findViewById(R.id.common_dialog_message)).getText().toString());
        // The notice replaces the write screen, so no feed is posted.
        assertFalse(requested("POST", "/feeds"));
    }

    @Test
    public void screenshotPopupWriteButtonPostsTheScreenshot() throws Exception {
        // The media store authority is served by MediaProvider below, and the image URI is given
        // five known bytes to read.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        Uri shot = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(activity.getContentResolver()).registerInputStream(shot, new ByteArrayInputStream(new byte[]{1, 2, 3, 4, 5}));
        NaverLoginAdapter.login(activity, "member-b");
        NNGLink.enableScreenShotDetector(true);
        // Notifying a change on the image URI triggers the screenshot detector.
        activity.getContentResolver().notifyChange(shot, null);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.dlg_popup_screenshot_detect_write_iv).performClick();
        await(() -> ShadowDialog.getLatestDialog() != popup);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        await(() -> requested("POST", "/feeds"));
        // The screenshot is uploaded before the feed is posted, and the feed body then carries the
        // uploaded photo's URL.
        assertTrue(requested("POST", "/remote/photo/upload"));
        String body = requests().get(requests().size() - 1).text();
        // Takes the first http URL in the body up to its closing quote and downloads it, so the
        // test checks that the bytes made the round trip through the upload.
        String photo = body.substring(body.indexOf("http://"), body.indexOf('"', body.indexOf("http://")));
        try (java.io.InputStream in = new java.net.URL(photo).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, in.readAllBytes());
        }
    }

    @Test
    public void writeFeedOpensTheWriteScreenWithTheSharedText() throws Exception {
        NaverLoginAdapter.login(activity, "member-c");
        // Signed in first, so writeFeed opens the write screen with no sign-in step.
        NNGLink.writeFeed(activity, 2, "shared", "from the game", null);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog write = ShadowDialog.getLatestDialog();
        ViewGroup content = write.findViewById(R.id.common_dialog_content);
        // The shared title fills child 1 of the dialog content, the slot the text field has in the
        // write test.
        assertEquals("shared", ((TextView) content.getChildAt(1)).getText().toString());
        write.findViewById(R.id.common_dialog_positive).performClick();
        await(() -> requested("POST", "/feeds"));
        assertTrue(requests().get(requests().size() - 1).text().contains("\"boardId\":2"));
    }

    @Test
    public void sorryAndFeedOpenTheBrowserAndFinishSdkClosesTheBoard() throws Exception {
        NNGLink.startSorry(activity);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sorry = shadowOf(activity).getNextStartedActivity();
        assertTrue(sorry.getStringExtra("URL").endsWith("/board/detail/1"));
        // Creating and destroying the browser fires loaded and then unloaded.
        Robolectric.buildActivity(InAppBrowserActivity.class, sorry).setup().destroy();
        assertEquals(List.of("loaded", "unloaded"), events);
        events.clear();

        // Passing 902005 is expected to give a detail URL ending in 2005.
        NNGLink.startFeed(activity, 900000 + 2005, true);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(startedUrl().endsWith("/board/detail/2005"));

        openBoard(1);
        Dialog board = ShadowDialog.getLatestDialog();
        // finishSdk dismisses the open board dialog and reports the unload.
        NNGLink.finishSdk();
        shadowOf(getMainLooper()).idle();
        assertFalse(board.isShowing());
        assertEquals(List.of("loaded", "unloaded"), events);
    }

    @Test
    public void trackingLogsAreUploadedByTheJackpotJob() throws Exception {
        openBoard(1);
        // Opening a board schedules exactly one job.
        assertEquals(1, activity.getSystemService(JobScheduler.class).getAllPendingJobs().size());
        JackpotLogCollectJobService service = Robolectric.buildService(JackpotLogCollectJobService.class).create().get();
        // the upload runs on after onStartJob returns, so the job is still running until it finishes
        assertTrue(service.onStartJob(new JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null)));
        await(() -> shadowOf(service).getIsJobFinished());
        // the board's own requests may still come in after the upload
        assertTrue(requests().stream().anyMatch(r -> r.method.equals("POST") && r.path.endsWith("/jackpotlog/v1/logs")
                && r.text().contains("sdk_article_list")));
    }

    /**
     * Sets the stub's banner layout for this lounge, calls the banner API and waits for the
     * answer; the error callback throws AssertionError.
     */
    private BannerResponse banners(int layout) throws InterruptedException {
        CommunityEndpoints.setBannerLayout(lounge, layout);
        BannerResponse[] answer = new BannerResponse[1];
        ApiProvider.Companion.getInstance().api(BannerService.INSTANCE).getBanners(lounge)
                .enqueue(response -> answer[0] = response, error -> { throw new AssertionError(error); });
        await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void bannersComeInTheLayoutTheirCafeCodeNames() throws Exception {
        // Layout 102 gives a portrait dual template with a main and a sub group.
        BannerResponse dual = banners(102);
        assertEquals(BannerResponse.TypeLayout.PORTRAIT, dual.getLayoutType());
        assertEquals(BannerResponse.TypeTemplate.DUAL, dual.getTemplateType());
        assertEquals(List.of(BannerGroup.TypeBanner.IMAGE_DUAL_MAIN, BannerGroup.TypeBanner.IMAGE_DUAL_SUB),
                List.of(dual.getBannerGroups().get(0).getBannerType(), dual.getBannerGroups().get(1).getBannerType()));
        assertEquals(lounge + " main 1", dual.getBannerGroups().get(0).getBannerItems().get(0).getTitle());

        // Layout 103 gives a list template with one group, and layout 2 a landscape layout.
        BannerResponse list = banners(103);
        assertEquals(BannerResponse.TypeTemplate.LIST, list.getTemplateType());
        assertEquals(1, list.getBannerGroups().size());
        assertEquals(lounge + " banner 1", list.getBannerGroups().get(0).getBannerItems().get(0).getTitle());
        assertEquals(BannerResponse.TypeLayout.LANDSCAPE, banners(2).getLayoutType());
    }

    @Test
    public void feedContentKeepsItsId() {
        // Parses with the SDK's shared Gson instance, so the test checks that mapping of the id
        // and the content type.
        FeedContent content = GsonHolder.INSTANCE.getGson().fromJson(
                "{\"feedContentId\":7,\"contentType\":\"TEXT\",\"content\":{\"text\":\"hi\"}}", FeedContent.class);
        assertEquals(7, content.getFeedContentId());
        assertEquals("hi", ((TextContent) content.getContent()).getText());
    }

    /** The media store with one image, named as a screenshot. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the URI and every argument, answering each query with one row that holds
            // only a display name.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME});
            cursor.addRow(new Object[]{"Screenshot_20260101.png"});
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Inserts, deletes and updates change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
