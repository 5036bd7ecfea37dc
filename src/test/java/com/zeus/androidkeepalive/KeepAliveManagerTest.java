/*
 * Follows KeepAliveManager through one cycle. Open starts MuteMusicService, which goes to the
 * foreground with its notification and loops the silent raw sound. A screen-off broadcast then
 * opens OnePixelActivity, and a screen-on one finishes it. Close stops the service.
 */
package com.zeus.androidkeepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveManagerTest {

    @Test
    public void keepsTheGameAliveWithSilenceAndOnePixel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's media player needs info for each data source; this gives the silence
        // resource a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app.getPackageName() + "/" + R.raw.silence), new ShadowMediaPlayer.MediaInfo(100, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created, so the test can reach the one the service starts.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        KeepAliveManager.getInstance().Init(game);
        KeepAliveManager.getInstance().Open();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MuteMusicService.class.getName(), started.getComponent().getClassName());
        ServiceController<MuteMusicService> service =
                Robolectric.buildService(MuteMusicService.class, started).create().startCommand(0, 1);
        assertEquals(MuteMusicService.NotificationId, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(R.mipmap.app_icon,
                shadowOf(service.get()).getLastForegroundNotification().getSmallIcon().getResId());
        // Playback may begin after onStartCommand returns, so this polls up to 100 times, 10 ms
        // apart, until the first player plays.
        for (int i = 0; i < 100 && (players.isEmpty() || !players.get(0).isPlaying()); i++) {
            Thread.sleep(10);
        }
        assertTrue(players.get(0).isPlaying());
        assertTrue(players.get(0).isLooping());

        // On a device a receiver registered on an activity gets that activity in onReceive;
        // Robolectric hands over its base context, so the screen broadcasts are delivered here.
        BroadcastReceiver screen = shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_ON)).get(0);
        screen.onReceive(game, new Intent(Intent.ACTION_SCREEN_OFF));
        Intent onePixel = shadowOf(game).getNextStartedActivity();
        assertEquals(OnePixelActivity.class.getName(), onePixel.getComponent().getClassName());
        Activity pixel = Robolectric.buildActivity(OnePixelActivity.class, onePixel).setup().get();
        // The one-pixel activity sizes its window to a width of 1.
        assertEquals(1, pixel.getWindow().getAttributes().width);
        assertFalse(pixel.isFinishing());

        screen.onReceive(game, new Intent(Intent.ACTION_SCREEN_ON));
        // The screen-on broadcast finishes the pixel activity.
        assertTrue(pixel.isFinishing());

        KeepAliveManager.getInstance().Close();
        // Close stops the same service that Open started.
        assertEquals(MuteMusicService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
