/*
 * Singleton that owns at most one live player and one on-demand player, places them inside the
 * live show container, and relays commands from the JS side to them. createLivePlayer and
 * createVodPlayer store the config, build the view, lay it out and return a millisecond-time id.
 * handleLiveCommand and handleVodCommand then dispatch by command type, and live commands are
 * dropped unless their id matches the last live id. Layout uses either a scale taken from the web
 * view's reported width, kept in webViewScreenInfo.extraValue by layoutView, or plain dip
 * conversion clamped to LiveShowView's maximum size. Player callbacks go back to JS as JSON
 * events, and release() tears everything down.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.models.PlayerControlInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.SizeInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.player.VodPlayerManager;
import com.wellevia.activity.player.callback.PlayerCallback;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.player.widget.vod.FloatWindowEvents;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SharedPrefsHelper;
import com.wellevia.activity.video.vod.VodPlayerController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播/点播播放控制器
 */

public class VideoPlayerManager {

    // 直播播放器
    private WMLivePlayer livePlayer;

    // 点播播放器
    private WMVodPlayer vodPlayer;

    /**
     * Config of the current live player; replaced by each createLivePlayer call and updated in
     * place by position commands.
     */
    private PlayerInfo videoConfig;

    /**
     * Info of the current on-demand player; its bounds are overwritten by position commands and
     * read again on window-mode changes.
     */
    private VodPlayerInfo vodPlayerInfo;

    /**
     * Web page size reported by JS; setWebViewScreenInfo keeps it only when both sides are
     * positive. Its extraValue holds the page-to-view scale that layoutView computes.
     */
    private SizeInfo webViewScreenInfo;

    /**
     * Converts a page coordinate to view pixels with rounding; with extraValue 1.5 and size 100 it
     * gives (int) 150.5 = 150. It requires webViewScreenInfo to be non-null.
     */
    public int toWebViewPx(float size) {
        return (int) (webViewScreenInfo.extraValue * size + 0.5f);
    }

    /**
     * Set by the on-demand player's float-window callbacks and cleared when that player is
     * detached or closed.
     */
    private boolean floatWindow = false;

    public boolean isFloatWindow() {
        return floatWindow;
    }

    /**
     * 响应直播播放命令
     * @param playerControlInfo 播放器控制模型
     * @return 如果是设置音量，就返回设置后的音量
     */
    public int handleLiveCommand(PlayerControlInfo playerControlInfo) {
        // Rejects commands for any id other than the last created live player, so stale pages
        // cannot drive a newer player.
        if (playerControlInfo == null || !TextUtils.equals(playerId2, playerControlInfo.playerId)) {
            return -1;
        }
        // Stays -1 for every command except "volume", so callers can tell whether a volume was
        // applied.
        int volume = -1;
        if (playerControlInfo != null) {
            if (TextUtils.equals(playerControlInfo.type,
                        "play")) {
                startLivePlay(playerControlInfo.playerId);
            } else if (TextUtils.equals(playerControlInfo.type, "pause")) {
                // The "pause" command is routed to onError, which pauses the live player after the
                // same id check.
                onError(playerControlInfo.playerId);
            } else if (TextUtils.equals(playerControlInfo.type, "stop")) {
                stopLivePlay(playerControlInfo.playerId);
            } else if (TextUtils.equals(playerControlInfo.type, "position")) {
                relayoutLivePlayer(playerControlInfo.playerId, playerControlInfo.positions);
            } else if (TextUtils.equals(playerControlInfo.type, "changeStreamAddress")) {
                // Switches the stream URL directly on the player without updating videoConfig.url,
                // so a later "play" restarts the configured URL.
                if (livePlayer != null) {
                    livePlayer.startPlay(playerControlInfo.value);
                }
            } else if (TextUtils.equals(playerControlInfo.type, "volume")) {
                setVolumeNoSave(playerControlInfo.volume);
                volume = playerControlInfo.volume;
            }
        }
        return volume;
    }

    /**
     * Event names sent to JS in the "event" field of createPlayerEvent.
     */
    public enum PlayerEventType {
        PLAY("play"),
        WAITING("waiting"),
        PAUSED("paused"),
        ENDED("ended"),
        ERROR("error");

        public String value;
        PlayerEventType(String value) {
            this.value = value;
        }
    }

    /**
     * Holder idiom: the instance is created when getInstance() first touches this class, and the
     * JVM's class initialization makes that happen once.
     */
    private static class InstanceHolder {
        static VideoPlayerManager instance = new VideoPlayerManager();
    }

    private VideoPlayerManager() {
    }

    /**
     * Re-applies layout after a "position" command, using the same two paths as layoutView but
     * without adding the container margins that on-demand layout adds.
     */
    private void relayoutLivePlayer(String playerId, float[] rect) {
        if (!TextUtils.equals(playerId2, playerId)) {
            return;
        }
        Context context = LiveShowUtil.getContext();
        if (context == null) {
            return;
        }
        if (livePlayer == null) {
            return;
        }
        if (videoConfig == null || rect == null) {
            return;
        }
        // Stores the new rect into videoConfig first, so the width, height, x and y read below are
        // the updated values.
        videoConfig.setRect(rect);
        // Takes the scaled path only when layoutView recorded a scale above 1; otherwise it falls
        // back to dip conversion.
        if (webViewScreenInfo != null && LiveShowUtil.getLiveShowView() != null
                && webViewScreenInfo.extraValue > 1) {
            Logger.d("reLayoutLiveView mWebViewScreenInfo.scale = " + webViewScreenInfo.extraValue);
            Logger.d("reLayoutLiveView LiveShowUtil.getLiveShowView().getLiveShowWebViewWidth() = "
                    + LiveShowUtil.getLiveShowView().getLiveShowWebViewWidth() + ", mWebViewScreenInfo.width = " + webViewScreenInfo.width);
            int width = toWebViewPx(videoConfig.width);
            Logger.d("reLayoutView videoConfigWidth = " + width + ", videoConfig.width = " + videoConfig.width);
            int height = toWebViewPx(videoConfig.height);
            Logger.d("reLayoutView videoConfigHeight = " + height + ", videoConfig.height = " + videoConfig.height);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            int leftMargin = toWebViewPx(videoConfig.x);
            params.leftMargin = leftMargin;
            int topMargin = toWebViewPx(videoConfig.y);
            params.topMargin = topMargin;
            livePlayer.setLayoutParams(params);
        } else {
            final int videoConfigWidth = ScreenManager.getInstance().dipToPx(context, videoConfig.width);
            // Clamped to the container's maximum so a large dip size cannot push the player past
            // it; for example, 800 dp on a 3x screen gives 2400 px, capped at getMaxWidth.
            int width = Math.min(LiveShowView.getMaxWidth(livePlayer.getContext()), videoConfigWidth);
            Logger.d("reLayoutView videoConfigWidth = " + videoConfigWidth + ", width = " + width);
            final int videoConfigHeight = ScreenManager.getInstance().dipToPx(context, videoConfig.height);
            int height = Math.min(LiveShowView.getMaxHeight(livePlayer.getContext()), videoConfigHeight);
            Logger.d("reLayoutView videoConfigHeight = " + videoConfigHeight + ", height = " + height);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            // 这里使用当前设置下的绝对值
            int leftMagin = ScreenManager.getInstance().dipToPx(context, videoConfig.x);
            params.leftMargin = leftMagin;
            int topMargin = ScreenManager.getInstance().dipToPx(context, videoConfig.y);
            params.topMargin = topMargin;
            livePlayer.setLayoutParams(params);
        }
    }

    public static VideoPlayerManager getInstance() {
        return InstanceHolder.instance;
    }

    private boolean fullScreen = false;

    private BackgroundImageLoader backgroundLoader = null;

    /**
     * Forwards player callbacks to JS as onVideoPlayerEvent messages tagged with the id given at
     * creation. The mapping is: prepared and stop send "paused", pause and start send "play",
     * resume sends "waiting", complete sends "ended", and error sends "error" with the message as
     * its description.
     */
    public static class PlayerJsListener implements PlayerCallback {

        String playerId;

        public PlayerJsListener(String playerId) {
            this.playerId = playerId;
        }

        @Override
        public void onPrepared() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEventType.PAUSED.value, playerId, ""));
        }

        @Override
        public void onError(String error) {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEventType.ERROR.value, playerId, error));
        }

        @Override
        public void onPause() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEventType.PLAY.value, playerId, ""));
        }

        @Override
        public void onResume() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEventType.WAITING.value, playerId, ""));
        }

        @Override
        public void onComplete() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEventType.ENDED.value, playerId, ""));
        }

        @Override
        public void onStart() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEventType.PLAY.value, playerId, ""));
        }

        @Override
        public void onStop() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEventType.PAUSED.value, playerId, ""));
        }
    }

    /**
     * 生成发给 JS 的播放器事件
     */
    private static String createPlayerEvent(String type, String playerId, String description) {
        // Builds {"type":"onVideoPlayerEvent","data":{"playerId","event","description"}}; if JSON
        // building throws, an empty string is returned instead.
        JSONObject event = new JSONObject();
        try {
            event.put("type", "onVideoPlayerEvent");
            JSONObject jsonData = new JSONObject();
            jsonData.put("playerId", playerId);
            jsonData.put("event", type);
            jsonData.put("description", description);
            event.put("data", jsonData);
        } catch (JSONException e) {
            Logger.e("createPlayerEvent JSONException e = " + e.getMessage());
            return "";
        }
        return event.toString();
    }

    /**
     * Sizes and adds a view only when it has no parent yet, so calling it again for an attached
     * view does nothing.
     */
    private void layoutView(Context context, View view, PlayerInfo playerInfo) {
        if (view.getParent() == null) {
            final RelativeLayout.LayoutParams params;
            Logger.d("addView mWebViewScreenInfo = " + webViewScreenInfo);
            // The scaled path needs a page size with positive sides and an existing live show
            // view; otherwise page units are treated as dp.
            if (webViewScreenInfo != null && LiveShowUtil.getLiveShowView() != null
                    && webViewScreenInfo.width > 0 && webViewScreenInfo.height > 0) {

                int webViewWidth = LiveShowUtil.getLiveShowView().getLiveShowWebViewWidth();
                // 宽是定的
                float scale = webViewWidth / webViewScreenInfo.width;
                Logger.d("addView scale = " + scale + ", LiveShowUtil.getLiveShowView().getLiveShowWebViewWidth() = "
                        + webViewWidth + ", mWebViewScreenInfo.width = " + webViewScreenInfo.width);
                // 记录放大的倍数，后续设置点播或者直播播放器坐标的时候需要
                webViewScreenInfo.extraValue = scale;
                // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel
                // instead of truncating.
                params =
                        new RelativeLayout.LayoutParams((int) (playerInfo.width * scale + 0.5f), (int) (playerInfo.height * scale + 0.5f));
                int leftMargin = (int) (playerInfo.x * scale + 0.5f);
                params.leftMargin = leftMargin;

                int topMargin = (int) (playerInfo.y * scale + 0.5f);
                params.topMargin = topMargin;
            } else {
                params = new RelativeLayout.LayoutParams(ScreenManager.getInstance().dipToPx(context, playerInfo.width),
                        ScreenManager.getInstance().dipToPx(context, playerInfo.height));
                // 这里使用当前设置下的绝对值
                int leftMagin = ScreenManager.getInstance().dipToPx(context, playerInfo.x);
                params.leftMargin = leftMagin;
                int topMargin = ScreenManager.getInstance().dipToPx(context, playerInfo.y);
                params.topMargin = topMargin;
            }
            view.setLayoutParams(params);
            // playerInfo.index selects the slot in the container, which lets the caller choose
            // stacking order.
            LiveShowUtil.addVideo(view, playerInfo.index);
        }
    }

    /**
     * Lays out the on-demand player. Width and height of -1 together mean fill the parent, which
     * is used for fullscreen and non-embedded play. Other sizes are converted like the live
     * player, plus the container's horizontal and vertical margins.
     */
    private void calculateVodPlayer(Context context, float x, float y, float width, float height) {
        Logger.d("calculateVodPlayer x = " + x + ", y = " + y + ", width = " + width + ", height = " + height);
        if (vodPlayer == null) {
            return;
        }
        RelativeLayout.LayoutParams vodPlayerParams;
        // Both values must be -1; a single -1 falls through and is converted as a real size.
        if (width == -1 && height == -1) {
            vodPlayerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            vodPlayer.setLayoutParams(vodPlayerParams);
            return;
        }
        // 点播播放的时候额外处理
        Logger.d("reLayoutView calculateVodPlayer = " + webViewScreenInfo);
        // Uses the stored scale only when it is above 1, which matches the check in
        // relayoutLivePlayer.
        if (webViewScreenInfo != null && LiveShowUtil.getLiveShowView() != null && webViewScreenInfo.extraValue > 1) {
            Logger.d("reLayoutView mWebViewScreenInfo.scale = " + webViewScreenInfo.extraValue);

            int videoConfigWidth = toWebViewPx(width);
            int videoConfigHeight = toWebViewPx(height);
            vodPlayerParams = new RelativeLayout.LayoutParams(videoConfigWidth, videoConfigHeight);
            int leftMagin = toWebViewPx(x);
            vodPlayerParams.leftMargin = LiveShowUtil.getHorizontalMargin() + leftMagin;
            int topMargin = toWebViewPx(y);
            vodPlayerParams.topMargin = LiveShowUtil.getVerticalMargin() + topMargin;
            vodPlayer.setLayoutParams(vodPlayerParams);
        } else {
            int videoConfigWidth = ScreenManager.getInstance().dipToPx(context, width);
            videoConfigWidth = Math.min(LiveShowView.getMaxWidth(vodPlayer.getContext()), videoConfigWidth);
            int videoConfigHeight = ScreenManager.getInstance().dipToPx(context, height);
            videoConfigHeight = Math.min(LiveShowView.getMaxHeight(vodPlayer.getContext()), videoConfigHeight);
            vodPlayerParams = new RelativeLayout.LayoutParams(videoConfigWidth, videoConfigHeight);
            // 这里使用当前设置下的绝对值
            int leftMagin = ScreenManager.getInstance().dipToPx(context, x);
            vodPlayerParams.leftMargin = LiveShowUtil.getHorizontalMargin() + leftMagin;
            int topMargin = ScreenManager.getInstance().dipToPx(context, y);
            vodPlayerParams.topMargin = LiveShowUtil.getVerticalMargin() + topMargin;
            vodPlayer.setLayoutParams(vodPlayerParams);
        }
    }

    /**
     * 重置直播画面的旋转角度
     */
    public void onPrepared() {
        // Runs only while a live show context exists; the rotation is reset to 0.
        if (LiveShowUtil.getContext() != null) {
            if (livePlayer != null) {
                livePlayer.setRenderRotation(0);
            }
        }
    }

    /**
     * Id of the last created live player; empty until createLivePlayer runs, so every id-checked
     * live command fails before that.
     */
    private String playerId2 = "";

    /**
     * Created once and reused, so removeCallbacks can cancel the pending save before a new one is
     * posted.
     */
    private Runnable volumeSaveTask = null;

    /**
     * Last volume requested with save; the delayed task reads this field, so it writes the newest
     * value rather than the value at the time it was posted.
     */
    private int volume = 100;

    /**
     * Stops the live player and detaches it from its parent but keeps the reference; release()
     * calls this before releasing the player.
     */
    private void onPause() {
        if (livePlayer != null) {
            livePlayer.stopPlay();
            ViewGroup parent = (ViewGroup) livePlayer.getParent();
            if (parent != null) {
                parent.removeView(livePlayer);
            }
        }
    }

    public void setRotation(int rotate) {
        Logger.d("fullScreen");
        if (livePlayer != null) {
            // Clears any background image or colour before changing the render rotation.
            livePlayer.setBackground(null);

            // Only 1 to 359 are applied; 0, 360, negative and larger values all reset the rotation
            // to 0.
            if (rotate > 0 && rotate < 360) {
                livePlayer.setRenderRotation(rotate);
            } else {
                livePlayer.setRenderRotation(0);
            }
        }
    }

    public void setVolume(int volume, boolean save) {
        // The live player is only updated once a config exists, but the save below happens even
        // when there is no player.
        if (livePlayer != null && videoConfig != null) {
            livePlayer.setVolume(volume);
        }
        if (save) {  // 设置音量，延迟保存
            this.volume = volume;
            if (volumeSaveTask == null) {
                volumeSaveTask = new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("saveIntParam mVolume = " + VideoPlayerManager.this.volume);
                        SharedPrefsHelper.getInstance(SdkEnvironment.getInstance().getAppContext()).putInt("KEY_LIVE_VOLUME", VideoPlayerManager.this.volume);
                    }
                };
            }
            // Debounces storage writes: each call cancels the pending task and posts it again 200
            // ms later, so three calls 50 ms apart produce a single write of the last volume.
            SdkEnvironment.getInstance().getMainHandler().removeCallbacks(volumeSaveTask);
            SdkEnvironment.getInstance().getMainHandler().postDelayed(volumeSaveTask, 200);
        }
    }

    public void showVodPlayer() {
        if (vodPlayer != null) {
            vodPlayer.setVisibility(View.VISIBLE);
        }
    }

    public void hideVodPlayer() {
        if (vodPlayer != null) {
            vodPlayer.setVisibility(View.GONE);
        }
    }

    public void setWebViewScreenInfo(SizeInfo mWebViewScreenInfo) {
        // A null argument keeps the previous info; a non-positive side clears it, which makes
        // layout fall back to dip conversion.
        if (mWebViewScreenInfo != null) {
            if (mWebViewScreenInfo.height > 0 && mWebViewScreenInfo.width > 0) {
                this.webViewScreenInfo = mWebViewScreenInfo;
            } else {
                this.webViewScreenInfo = null;
            }
        }
    }

    public void setLiveMute(boolean mute) {
        if (livePlayer != null) {
            livePlayer.setMute(mute);
        }
    }

    /**
     * The playerId argument is not checked, and the single on-demand player is always targeted.
     */
    public void replayVod(String playerId) {
        if (vodPlayer != null) {
            vodPlayer.replay();
        }
    }

    /**
     * Restarts the URL stored in videoConfig, not one given by a "changeStreamAddress" command.
     */
    public void startLivePlay(String playerId) {
        if (!TextUtils.equals(playerId2, playerId)) {
            return;
        }
        if (livePlayer != null && videoConfig != null) {
            livePlayer.startPlay(videoConfig.url);
        }
    }

    public void stopLivePlay(String playerId) {
        if (!TextUtils.equals(playerId2, playerId)) {
            return;
        }
        if (livePlayer != null) {
            livePlayer.stopPlay();
        }
    }

    /**
     * Resumes unless the player reports its ended state, in which case it replays from the start.
     */
    public void startVodPlay(String playerId) {
        if (vodPlayer != null) {
            // 3 表示播放已结束
            if (vodPlayer.getCurrentState() == 3) {
                vodPlayer.replay();
            } else {
                vodPlayer.resume(true);
            }
        }
    }

    public void stopVodPlay(String playerId) {
        if (vodPlayer != null) {
            vodPlayer.stopPlay();
        }
    }

    /**
     * Pauses the live player after the id check; handleLiveCommand uses it for "pause" commands.
     */
    public void onError(String playerId) {
        if (!TextUtils.equals(playerId2, playerId)) {
            return;
        }
        Logger.d("pausePlayer");
        if (livePlayer != null) {
            livePlayer.pause(false);
        }
    }

    public void setPaused(boolean pause) {
        if (livePlayer != null) {
            livePlayer.pause(pause);
        }
    }

    /**
     * Passes save as true, so this path also schedules the delayed volume write.
     */
    public void setVolumeNoSave(int volume) {
        setVolume(volume, true);
    }

    public void resumeLivePlayer(boolean needCheckScreen) {
        if (livePlayer != null) {
            livePlayer.resume(needCheckScreen);
        }
    }

    /**
     * Stops the on-demand player, detaches it and clears floatWindow while keeping the reference;
     * release() uses it before releasing.
     */
    private void onResume() {
        if (vodPlayer != null) {
            vodPlayer.stopPlay();
            ViewGroup parent = (ViewGroup) vodPlayer.getParent();
            if (parent != null) {
                parent.removeView(vodPlayer);
            }
        }
        floatWindow = false;
    }

    /**
     * Priority is colour, then image URL, then black. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    public void setBackground(String color, String backgroundUrl) {
        Logger.d("setBackgroundRes backgroundUrl = " + backgroundUrl + ", color = " + color);
        if (!TextUtils.isEmpty(color)) {
            if (livePlayer != null) {
                livePlayer.setBackground(null);
                livePlayer.setBackgroundColor(Color.parseColor(color));
            }
            // Clears the loader's listener so a pending image load cannot overwrite the colour
            // when it finishes.
            if (backgroundLoader != null) {
                backgroundLoader.setListener(null);
            }
        } else if (!TextUtils.isEmpty(backgroundUrl)) {
            if (backgroundLoader != null) {
                // Compares against the static URL of the last constructed loader, so the existing
                // image is reused only for the same URL.
                if (TextUtils.equals(BackgroundImageLoader.getBackgroundUrl(), backgroundUrl)) {
                    if (!backgroundLoader.isLoading()) {
                        if (livePlayer != null) {
                            livePlayer.setBackground(backgroundLoader.getDrawable());
                        }
                    } else {
                        // The load is still running, so the listener is swapped and the image is
                        // applied when it is ready.
                        backgroundLoader.setListener(new BackgroundImageLoader.BackgroundListener() {
                            @Override
                            public void onBackgroundReady(String backgroundUrl) {
                                if (livePlayer != null) {
                                    livePlayer.setBackground(backgroundLoader.getDrawable());
                                }
                            }
                        });
                    }
                } else {
                    // A new URL starts a new loader; the listener reads the field at callback
                    // time, so it applies whichever loader is current then.
                    backgroundLoader = new BackgroundImageLoader(backgroundUrl, new BackgroundImageLoader.BackgroundListener() {
                        @Override
                        public void onBackgroundReady(String backgroundUrl) {
                            if (livePlayer != null) {
                                livePlayer.setBackground(backgroundLoader.getDrawable());
                            }
                        }
                    });
                }
            } else {
                backgroundLoader = new BackgroundImageLoader(backgroundUrl, new BackgroundImageLoader.BackgroundListener() {
                    @Override
                    public void onBackgroundReady(String backgroundUrl) {
                        if (livePlayer != null) {
                            livePlayer.setBackground(backgroundLoader.getDrawable());
                        }
                    }
                });
            }
        } else {
            if (livePlayer != null) {
                livePlayer.setBackground(null);
                livePlayer.setBackgroundColor(Color.BLACK);
            }
            // Detaches the loader listener so a late image does not replace the black fallback.
            if (backgroundLoader != null) {
                backgroundLoader.setListener(null);
            }
        }
    }

    /**
     * 响应VOD播放命令
     * @param playerControlInfo 控制json
     */
    public void handleVodCommand(PlayerControlInfo playerControlInfo) {
        // None of these commands check the playerId against a stored id; a null command is
        // ignored.
        if (playerControlInfo != null) {
            if (TextUtils.equals(playerControlInfo.type,
                    "play")) {
                startVodPlay(playerControlInfo.playerId);
            } else if (TextUtils.equals(playerControlInfo.type, "pause")) {
                pauseVodPlayer();
            } else if (TextUtils.equals(playerControlInfo.type, "stop")) {
                stopVodPlay(playerControlInfo.playerId);
            } else if (TextUtils.equals(playerControlInfo.type, "position")) {
                relayoutVodPlayer(playerControlInfo.playerId, playerControlInfo.positions);
            } else if (TextUtils.equals(playerControlInfo.type, "replay")) {
                replayVod("");
            }
        }
    }

    /**
     * 创建直播播放器，会缓存播放配置
     * @param context 上下文
     * @param videoInfo 播放配置
     * @return 当前播放器id
     */
    public String createLivePlayer(Context context, PlayerInfo videoInfo) {
        // Stored before the type check, so the config and the new id change even when no live
        // player is built.
        videoConfig = videoInfo;
        // The id is the creation time in milliseconds as text; it becomes the value every
        // id-checked live command must match.
        playerId2 = String.valueOf(System.currentTimeMillis());
        // Only type 0 builds a WMLivePlayer; for other types any earlier livePlayer reference is
        // left unchanged.
        if (videoInfo.playerType == 0) {
            livePlayer = new WMLivePlayer(context);
            livePlayer.setPlayerListener(new PlayerJsListener(playerId2));
            layoutView(context, livePlayer, videoInfo);
            if (videoInfo.autoPlay) {
                livePlayer.startPlay(videoInfo.url);
            }
            // Reuses a finished image at once. Otherwise, if a URL was set earlier, a new loader
            // for that URL is started and applies the image when ready.
            if (backgroundLoader != null && backgroundLoader.getDrawable() != null && !backgroundLoader.isLoading()) {
                if (livePlayer != null) {
                    livePlayer.setBackground(backgroundLoader.getDrawable());
                }
            } else if (!TextUtils.isEmpty(BackgroundImageLoader.getBackgroundUrl())) {
                backgroundLoader = new BackgroundImageLoader(BackgroundImageLoader.getBackgroundUrl(), new BackgroundImageLoader.BackgroundListener() {
                    @Override
                    public void onBackgroundReady(String backgroundUrl) {
                        if (livePlayer != null) {
                            livePlayer.setBackground(backgroundLoader.getDrawable());
                        }
                    }
                });
            }
        }
        return this.playerId2;
    }

    /**
     * 创建点播播放器
     * @param context 上下文
     * @param videoInfo VOD基本信息
     * @return 当前播放器id
     */
    public String createVodPlayer(Context context, VodPlayerInfo videoInfo) {
        // Returns an empty id when context is null, and nothing is created.
        if (context != null) {
            vodPlayer = VodPlayerManager.getInstance().createPlayer(context);
            vodPlayer.setVodPlayerInfo(videoInfo);
            final String playerId = String.valueOf(System.currentTimeMillis());
            // Handles window-mode events from the on-demand player. Restore toggles between
            // fullscreen and the embedded rect. A state change shows the live show when the player
            // leaves the float window and hides it when the player enters one. Close returns the
            // player to its embedded rect and shows the live show again.
            FloatWindowEvents floatWindowEvents = new FloatWindowEvents() {
                @Override
                public void onRestore() {
                    Logger.d("createVodPlayer fullScreen");
                    // 大小窗口切换
                    fullScreen = !fullScreen;
                    if (vodPlayer != null) {
                        vodPlayer.setHeaderInfoShow(fullScreen);
                    }
                    if (fullScreen) {
                        calculateVodPlayer(vodPlayer.getContext(), 0, 0, - 1, -1);
                    } else {
                        if (vodPlayerInfo == null) {
                            return;
                        }
                        if (!vodPlayerInfo.allowVideoEmbedded) {
                            // When embedding is not allowed, leaving fullscreen stops and detaches
                            // the player instead of resizing it.
                            onResume();
                        } else {
                            calculateVodPlayer(vodPlayer.getContext(), vodPlayerInfo.posX, vodPlayerInfo.posY, vodPlayerInfo.width, vodPlayerInfo.height);
                        }
                    }
                }

                @Override
                public void onPlayStateChanged(boolean floatWindow) {
                    VideoPlayerManager.this.floatWindow = floatWindow;
                    Logger.d("createVodPlayer floatWindow = " + floatWindow);
                    if (!floatWindow) {
                        LiveShowUtil.setLiveShowVisible(true);
                        if (vodPlayerInfo != null && vodPlayerInfo.allowVideoEmbedded) {
                            calculateVodPlayer(vodPlayer.getContext(), vodPlayerInfo.posX, vodPlayerInfo.posY, vodPlayerInfo.width, vodPlayerInfo.height);
                        }
                    } else {
                        LiveShowUtil.setLiveShowVisible(false);
                    }
                }

                @Override
                public void isPlaying() {
                    Logger.d("createVodPlayer playInBackground");
                    LiveShowUtil.hideLiveShow(true);
                }

                @Override
                public void close() {
                    Logger.d("createVodPlayer close");
                    if (vodPlayerInfo != null && vodPlayerInfo.allowVideoEmbedded) {
                        calculateVodPlayer(vodPlayer.getContext(), vodPlayerInfo.posX, vodPlayerInfo.posY, vodPlayerInfo.width, vodPlayerInfo.height);
                        if (vodPlayer != null) {
                            vodPlayer.setHeaderInfoShow(false);
                        }
                    }
                    LiveShowUtil.setLiveShowVisible(true);
                    floatWindow = false;
                }
            };
            vodPlayer.setVodCloseClickListener(floatWindowEvents);
            vodPlayer.setPlayerListener(new VodPlayerController.JsPlayerListener(playerId));
            // Assigned here, after the listeners are set, and read later by those listeners and by
            // relayoutVodPlayer.
            vodPlayerInfo = videoInfo;
            Logger.d("createVodPlayer vodPlayerInfo.width = " + videoInfo.width + ", vodPlayerInfo.height = " + videoInfo.height);
            if (vodPlayerInfo.allowVideoEmbedded) {
                calculateVodPlayer(context, videoInfo.posX, videoInfo.posY, videoInfo.width, videoInfo.height);
            } else {
                calculateVodPlayer(context, 0, 0, - 1, -1);
            }
            // Added at index 1 of the live show container, after the player has its layout params.
            LiveShowUtil.addVideo(vodPlayer, 1);

            VodPlayerController.getInstance().startPlay(vodPlayer, videoInfo);
            // Reset so the first restore event after creation goes to fullscreen.
            fullScreen = false;

            return playerId;
        }
        return "";
    }

    /**
     * Stores the new bounds from a "position" command and re-lays out the player; the player id is
     * not checked, and nothing happens without a player, info or rect.
     */
    private void relayoutVodPlayer(String playerId, float[] rect) {
        if (vodPlayer == null) {
            return;
        }
        if (vodPlayerInfo != null && rect != null) {
            Logger.d("reLayoutVodView updateLocation");
            vodPlayerInfo.setBounds(rect);
            if (vodPlayerInfo.allowVideoEmbedded) {
                calculateVodPlayer(vodPlayer.getContext(), vodPlayerInfo.posX, vodPlayerInfo.posY, vodPlayerInfo.width, vodPlayerInfo.height);
            } else {
                calculateVodPlayer(vodPlayer.getContext(), 0, 0, - 1, -1);
            }
        }
    }

    public void resumeVodPlayer() {
        Logger.d("vodPlayer resumeVodPlayer");
        if (vodPlayer != null) {
            vodPlayer.resume(false);
        }
    }

    public void pauseVodPlayer() {
        Logger.d("vodPlayer pauseVodPlayer");
        if (vodPlayer != null) {
            vodPlayer.pause(false);
        }
    }

    /**
     * Detaches both views first, then releases and nulls each player. It also drops the loader
     * reference and both configs, so the create methods must run again before use. playerId2 and
     * the static background URL are left as they are.
     */
    public void release() {
        onPause();
        onResume();
        if (livePlayer != null) {
            livePlayer.release();
            livePlayer = null;
        }
        if (vodPlayer != null) {
            vodPlayer.release();
            vodPlayer = null;
        }
        if (backgroundLoader != null) {
            backgroundLoader = null;
        }
        videoConfig = null;
        vodPlayerInfo = null;
    }
}
