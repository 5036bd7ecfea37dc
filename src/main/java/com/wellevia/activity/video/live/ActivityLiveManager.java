/*
 * Tracks one live player view for the host activity and routes bridge commands to it. createPlayer
 * builds a WMLivePlayer whose size and position come from the PlayerInfo in dp converted to px,
 * and hands it to the host. When the host accepts it, createPlayer records a weak reference to the
 * view, a time-based id and the config. The id-checked methods (startPlayer, pausePlayer,
 * stopPlayer, reLayoutView) ignore any id other than the recorded one, and controlPlayer picks
 * among them by a type string. Once the view is collected or releasePlayer clears the reference,
 * every view operation does nothing.
 */
package com.wellevia.activity.video.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.models.PlayerControlInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.JsCallback;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder for a single live player: only the most recently attached view and its id are
 * tracked, so a new createPlayer the host accepts replaces the previous one for every later call.
 */
public class ActivityLiveManager {
    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and the JVM
     * runs that class initialisation once, even across threads.
     */
    private static class SingletonHolder {
        static ActivityLiveManager instance = new ActivityLiveManager();
    }

    public static ActivityLiveManager getInstance() {
        return SingletonHolder.instance;
    }

    private ActivityLiveManager() {
    }

    /**
     * Weak, so this manager does not keep the view or its Activity context alive; every reader
     * calls get() and treats null as no player.
     */
    private WeakReference<WMLivePlayer> playerRef = null;
    /**
     * Empty until the first accepted createPlayer. TextUtils.equals is true only for two nulls or
     * two equal strings, so a command whose id is null never matches and is ignored.
     */
    private String playerId = "";

    /**
     * The config of the player createPlayer attached; startPlayer and reLayoutView read it.
     */
    private PlayerInfo videoConfig = null;


    /**
     * Only the reference is cleared; playerId and videoConfig stay set, so later id checks still
     * pass but find no view.
     */
    public void releasePlayer(ActivityHost host) {
        host.closeLivePlayer();
        if (playerRef != null) {
            playerRef.clear();
        }
    }

    public void createPlayer(ActivityHost host, final PlayerInfo videoConfig, final JsCallback callback) {
        JSONObject obj = new JSONObject();

        Activity activity = host.getCurrentActivity();
        final WMLivePlayer watermarkLayout = new WMLivePlayer(activity);
        // The id is the current time in milliseconds as a decimal string, e.g. "123456789", which
        // commands must echo back.
        final String pid = String.valueOf(System.currentTimeMillis());
        // The listener is built with pid, so it carries this player's id rather than the recorded
        // one.
        watermarkLayout.setPlayerListener(new VideoPlayerManager.PlayerJsListener(pid));


        // All four values convert from dp to px; at density 2, a width of 300 becomes 600 px and x
        // = 10 becomes a 20 px left margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenManager.getInstance().dipToPx(activity, videoConfig.width),
                ScreenManager.getInstance().dipToPx(activity, videoConfig.height));
        params.leftMargin = ScreenManager.getInstance().dipToPx(activity, videoConfig.x);
        params.topMargin = ScreenManager.getInstance().dipToPx(activity, videoConfig.y);
        // playerRef and playerId change only when the host accepts the view; on failure both keep
        // the player already attached.
        boolean isSuccess = host.setLivePlayer(watermarkLayout, videoConfig, params);
        if (isSuccess) {
            playerRef = new WeakReference<>(watermarkLayout);
            playerId = pid;
            this.videoConfig = videoConfig;
            try {
                obj.put("code", 0);
                obj.put("message", "成功");
                JSONObject result = new JSONObject();
                result.put("playerId", playerId);
                // result goes in as a string, so the payload looks like
                // {"code":0,...,"result":"{\"playerId\":\"123\"}"} rather than a nested object.
                obj.put("result", result.toString());
            } catch (Exception e) {
                Logger.e("json catch :" + e.getMessage());
            }
            if (callback == null) {
                return;
            }
            callback.onCallBack(obj.toString());
        } else {
            try {
                // The failure reply has no result field and carries no player id.
                obj.put("code", -8);
                obj.put("message", "失败");
            } catch (Exception e) {
                Logger.e("json catch :" + e.getMessage());
            }
            if (callback == null) {
                return;
            }
            callback.onCallBack(obj.toString());
        }


    }

    /**
     * Does nothing when there is no host or activity; otherwise the -502 reply is built and sent
     * on the UI thread.
     */
    public void reportInvalidWebView(ActivityHost host, final JsCallback callback) {
        if (host == null || host.getCurrentActivity() == null) {
            return;
        }
        host.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("code", -502);
                    object.put("message", "current webview is invalid.");
                } catch (JSONException e) {
                    Logger.e("webViewStatusError error msg = " + e.getMessage());
                }
                callback.onCallBack(object.toString());
            }
        });
    }

    /**
     * Unknown type strings fall through and do nothing. changeStreamAddress passes value, not the
     * id, to changePlayAddress.
     */
    public void controlPlayer(PlayerControlInfo playerControl) {
        if (!TextUtils.equals(playerId, playerControl.playerId)) {
            return;
        }
        if (playerControl != null) {
            if (TextUtils.equals(playerControl.type, "play")) {
                startPlayer(playerControl.playerId);
            } else if (TextUtils.equals(playerControl.type, "pause")) {
                pausePlayer(playerControl.playerId);
            } else if (TextUtils.equals(playerControl.type, "stop")) {
                stopPlayer(playerControl.playerId);
            } else if (TextUtils.equals(playerControl.type, "position")) {
                reLayoutView(playerControl.playerId, playerControl.positions);
            } else if (TextUtils.equals(playerControl.type, "changeStreamAddress")) {
                changePlayAddress(playerControl.value);
            }
        }
    }

    /**
     * No id check here: any non-empty URL restarts whichever player is attached.
     */
    public void changePlayAddress(String playUrl) {
        Logger.d("changePlayAddress url =" + playUrl);
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        WMLivePlayer view = playerRef != null ? playerRef.get() : null;
        if (view != null) {
            view.startPlay(playUrl);
        }
    }

    /**
     * setRect writes pos into the stored config, so the new rectangle persists in videoConfig and
     * any later layout reads it. A 400 dp width at density 2 gives 800 px; if the maximum is 720
     * px the view gets 720. Margins are not clamped.
     */
    private void reLayoutView(String pid, float[] pos) {
        if (!TextUtils.equals(playerId, pid)) {
            return;
        }
        // Conversion uses LiveShowUtil's context, while the size limits use the view's own
        // context.
        Context context = LiveShowUtil.getContext();
        if (context == null) {
            return;
        }
        final FrameLayout view = playerRef != null ? playerRef.get() : null;
        if (view == null) {
            return;
        }
        if (videoConfig != null && pos != null) {
            videoConfig.setRect(pos);
            RelativeLayout.LayoutParams params = null;

            // Size is clamped to the maximum the live show view allows.
            int videoConfigWidth = ScreenManager.getInstance().dipToPx(context, videoConfig.width);
            int width = Math.min(LiveShowView.getMaxWidth(view.getContext()), videoConfigWidth);
            Logger.d("ActivityLiveManager reLayoutView videoConfigWidth = " + videoConfigWidth + ", width = " + width);
            int videoConfigHeight = ScreenManager.getInstance().dipToPx(context, videoConfig.height);
            int height = Math.min(LiveShowView.getMaxHeight(view.getContext()), videoConfigHeight);
            Logger.d("ActivityLiveManager reLayoutView videoConfigHeight = " + videoConfigHeight + ", height = " + height);
            params = new RelativeLayout.LayoutParams(width, height);
            params.leftMargin = ScreenManager.getInstance().dipToPx(context, videoConfig.x);
            params.topMargin = ScreenManager.getInstance().dipToPx(context, videoConfig.y);
            view.setLayoutParams(params);
        }

    }

    /**
     * Not id-checked, and only pauses a player that reports it is playing.
     */
    public void pauseIfPlaying() {
        if (playerRef != null && playerRef.get() != null) {
            if (playerRef.get().isPlaying()) {
                playerRef.get().pause(false);
            }

        }
    }

    /**
     * Resumes whatever player is attached, with no id check and no check of its current state.
     */
    public void resumePlayer() {
        if (playerRef != null && playerRef.get() != null) {
            playerRef.get().resume(false);
        }

    }

    public void pausePlayer(String pid) {
        if (!TextUtils.equals(playerId, pid)) {
            return;
        }
        WMLivePlayer player = playerRef != null ? playerRef.get() : null;
        Logger.d("pausePlayer");
        if (player != null) {
            player.pause(false);
        }
    }

    /**
     * Plays the URL from the config stored at creation; it plays nothing if createPlayer never
     * succeeded.
     */
    public void startPlayer(String pid) {
        if (!TextUtils.equals(playerId, pid)) {
            return;
        }
        WMLivePlayer player = playerRef != null ? playerRef.get() : null;
        if (player != null && videoConfig != null) {
            player.startPlay(videoConfig.url);
        }
    }

    /**
     * No id check; paints the attached view only.
     */
    public void setBlackBackground() {
        FrameLayout watermarkLayout = playerRef != null ? playerRef.get() : null;
        if (watermarkLayout != null) {
            watermarkLayout.setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Stops playback through the view but keeps the reference and id, so a later play command can
     * restart it.
     */
    public void stopPlayer(String pid) {
        if (!TextUtils.equals(playerId, pid)) {
            return;
        }
        WMLivePlayer player = playerRef != null ? playerRef.get() : null;
        if (player != null) {
            player.stopPlay();
        }
    }
}
