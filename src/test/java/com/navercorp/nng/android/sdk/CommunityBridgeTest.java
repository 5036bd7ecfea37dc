package com.navercorp.nng.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.wellevia.global.GlobalTestSupport;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.moudle.navercafe.NaverCafeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import app.feed.list.FeedListFragment;
import app.sdk.game.platform.main.api.ServiceType;
import nng.core.android.sdk.internal.common.ApiConfig;
import start.GameHostApplication;
import stub.server.StubServer;

/** The game's way in: the bridge opens the community after init and the Naver login, and closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameHostApplication.class)
public class CommunityBridgeTest {

    @Test
    public void naverLoginThenTheBridgeOpensABoardOfTheConfiguredLoungeAndTerminateClosesIt() throws Exception {
        GlobalTestSupport game = new GlobalTestSupport().launch();
        for (ServiceType type : ServiceType.values()) {
            ApiConfig.INSTANCE.setDomain(type, StubServer.baseUrl());
        }
        // the game's process starts with the community not yet set up (other tests in this JVM set it up)
        Field initialized = NaverCafeManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        game.init();
        game.bridge.thirdLoginByGame(10, false);
        game.await("ILoginCallback.onLoginSuccess");
        int before = StubServer.received().size();

        game.bridge.openCommunityByGameWithType(2, 2, false, game.cb(IGlobalSdkAPICallback.INaverGameCallBack.class));
        game.await("INaverGameCallBack.onSdkDidLoaded");
        Dialog board = ShadowDialog.getLatestDialog();
        FeedListFragment list = (FeedListFragment) ((ViewGroup) board.findViewById(android.R.id.content)).getChildAt(0);
        GlobalTestSupport.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("Board 2", list.getTitleView().getText().toString());
        // the signed-in member's boards, of the lounge app 100002's config names
        assertTrue(StubServer.received().subList(before, StubServer.received().size()).stream()
                .anyMatch(r -> r.path.equals("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/lounge-100002/boards")));

        game.bridge.terminateCommunity();
        game.await("INaverGameCallBack.onSdkDidUnloaded");
        assertFalse(board.isShowing());
    }
}
