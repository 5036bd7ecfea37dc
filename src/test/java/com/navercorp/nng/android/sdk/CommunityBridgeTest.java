package com.navercorp.nng.android.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.core.IGlobalSdkAPICallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import app.feed.list.FeedListFragment;
import start.GameHostApplication;
import stub.server.StubServer;

/**
 * The game's way in after init and the Naver login: the bridge opens and closes the community, and
 * shares an image to it; after the player's logout a guest is no member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameHostApplication.class)
public class CommunityBridgeTest {

    /**
     * One launch (the SDK's click guard and session outlive a test method): init for app
     * 100002 and the Naver login, then the community opened and closed, then an image shared to it,
     * then a logout and a guest's login.
     */
    @Test
    public void aNaverMemberOpensABoardOfTheConfiguredLoungeClosesItSharesAnImageAndAfterLogoutAGuestIsNoMember() throws Exception {
        GlobalTestSupport game = new GlobalTestSupport().launch();
        game.init();
        game.bridge.thirdLoginByGame(10, false);
        game.await("ILoginCallback.onLoginSuccess");

        // Only requests made from here on are checked for the boards call.
        int before = StubServer.received().size();
        game.bridge.openCommunityByGameWithType(2, 2, false, game.cb(IGlobalSdkAPICallback.INaverGameCallBack.class));
        game.await("INaverGameCallBack.onSdkDidLoaded");
        Dialog board = ShadowDialog.getLatestDialog();
        FeedListFragment list = (FeedListFragment) ((ViewGroup) board.findViewById(android.R.id.content)).getChildAt(0);
        // The feed list fills asynchronously; this waits for its first items.
        GlobalTestSupport.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("Board 2", list.getTitleView().getText().toString());
        // the signed-in member's boards, of the lounge app 100002's config names
        assertTrue(StubServer.received().subList(before, StubServer.received().size()).stream()
                .anyMatch(r -> r.path.equals("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/lounge-100002/boards")));
        game.bridge.terminateCommunity();
        game.await("INaverGameCallBack.onSdkDidUnloaded");
        // Terminating the community closes the board dialog.
        assertFalse(board.isShowing());

        File image = new File(game.activity.getCacheDir(), "shared.png");
        // Four known bytes, compared later with what is fetched back from the posted photo URL.
        Files.write(image.toPath(), new byte[]{9, 8, 7, 6});
        game.bridge.shareOtherPlatforms(7, 1, "{\"imagePath\":\"" + image.getPath() + "\"}",
                game.cb(IGlobalSdkAPICallback.IShareCallback.class));
        game.await("IShareCallback.onShareSuccess");
        // Waits for a new dialog, not the board, to be showing before confirming it.
        GlobalTestSupport.await(() -> ShadowDialog.getLatestDialog() != board && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        // A one-element array lets the polling lambda hand back the matching request.
        StubServer.Request[] post = new StubServer.Request[1];
        GlobalTestSupport.await(() -> (post[0] = StubServer.received().stream().filter(r -> r.method.equals("POST")
                && r.path.endsWith("/lounges/lounge-100002/feeds")).findFirst().orElse(null)) != null);
        String body = post[0].text();
        String photo = body.substring(body.indexOf("http://"), body.indexOf('"', body.indexOf("http://")));
        // Fetching the URL must return the shared file's bytes unchanged.
        try (InputStream in = new URL(photo).openStream()) {
            assertArrayEquals(new byte[]{9, 8, 7, 6}, in.readAllBytes());
        }

        // the Naver player logs out and a guest logs in: the board is asked for as by no member
        game.bridge.logout();
        game.await("ILogoutCallback.onLogoutSuccess");
        game.bridge.guestLoginByGame();
        // Two login successes in all, the first from the Naver login.
        GlobalTestSupport.await(() -> game.calls.stream().filter(c -> c.startsWith("ILoginCallback.onLoginSuccess")).count() == 2);
        // Requests from here on belong to the guest.
        int guest = StubServer.received().size();
        game.bridge.openCommunityByGameWithType(2, 2, false, game.cb(IGlobalSdkAPICallback.INaverGameCallBack.class));
        GlobalTestSupport.await(() -> StubServer.received().subList(guest, StubServer.received().size()).stream()
                .anyMatch(r -> r.path.endsWith("/lounges/lounge-100002/boards")));
        // None of the guest's requests go under "/nng_naver_sdk/".
        assertTrue(StubServer.received().subList(guest, StubServer.received().size()).stream()
                .noneMatch(r -> r.path.contains("/nng_naver_sdk/")));
    }
}
