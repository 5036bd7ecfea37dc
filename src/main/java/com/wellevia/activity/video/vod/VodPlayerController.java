/*
 * Keeps one process-wide controller that opens the native on-demand video player through the host.
 * It holds a weak reference to the most recent player and keeps that player's id. It relays player
 * and close-button events to the JavaScript side as JSON through ActivitySDK.nativeToJs.
 * startVodPlayer must succeed before pause and resume2 do anything, because only a successful host
 * placement fills playerRef; close and the float window close button clear it again. startPlay
 * turns a VodPlayerInfo into playback options and starts the chosen stream. Because playerRef is
 * weak, the player can disappear without close being called, and the pause and resume calls then
 * do nothing.
 */
package com.wellevia.activity.video.vod;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.player.VodPlayerManager;
import com.wellevia.activity.player.callback.PlayerCallback;
import com.wellevia.activity.player.model.PlayOption;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.player.widget.vod.FloatWindowEvents;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.video.live.VideoPlayerManager;
import com.wellevia.jsbridge.JsCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播播放器
 */
public class VodPlayerController {
    /**
     * Weak so that the controller, which lives for the whole process, does not keep a closed
     * player's views and activity alive; it is read through get() and null-checked on every use.
     */
    private WeakReference<WMVodPlayer> playerRef = null;
    /**
     * Id of the last player the host accepted; empty until the first successful startVodPlayer,
     * and close does not reset it.
     */
    private String playerId = "";

    private VodPlayerController() {

    }

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches this class,
     * and class initialization makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        static VodPlayerController instance = new VodPlayerController();
    }

    public static VodPlayerController getInstance() {
        return VodPlayerController.SingletonHolder.instance;
    }

    /**
     * Asks the host to tear down its player first, then drops the weak reference so later pause or
     * resume2 calls find no player.
     */
    public void close(ActivityHost hostImpl) {
        hostImpl.closeVodPlayer();
        if (playerRef != null) {
            playerRef.clear();
        }
    }

    /**
     * One listener per player; every callback becomes an onVodPlayerEvent message tagged with the
     * id given at construction, so the page can tell which player sent it.
     */
    public static class JsPlayerListener implements PlayerCallback{

        String playerId;

        public JsPlayerListener(String playerId) {
            this.playerId = playerId;
        }

        /**
         * Builds {"type":"onVodPlayerEvent","data":{"playerId","code":0,"event","message"}}; code
         * is always 0, even for onError, so the page must read event to tell the cases apart. If a
         * put throws, an empty string is returned, and the callers still pass it to nativeToJs.
         */
        private String createPlayerEvent(String event, String playerId, String message) {
            JSONObject json = new JSONObject();
            try {
                json.put("type", "onVodPlayerEvent");
                JSONObject data = new JSONObject();
                data.put("playerId", playerId);
                data.put("code", 0);
                data.put("event", event);
                data.put("message", message);
                json.put("data", data);
                return json.toString();
            } catch (JSONException e) {
                Logger.e("createPlayerEvent JSONException e = " + e.getMessage());
            }
            return "";
        }

        @Override
        public void onPrepared() {
            String json = createPlayerEvent(VideoPlayerManager.PlayerEventType.PAUSED.value, playerId, "");
            ActivitySDK.getInstance().nativeToJs(json);
        }

        @Override
        public void onResume() {
            String json = createPlayerEvent(VideoPlayerManager.PlayerEventType.WAITING.value, playerId, "");
            ActivitySDK.getInstance().nativeToJs(json);
        }

        @Override
        public void onComplete() {
            String json = createPlayerEvent(VideoPlayerManager.PlayerEventType.ENDED.value, playerId, "");
            ActivitySDK.getInstance().nativeToJs(json);
        }

        @Override
        public void onStart() {
            String json = createPlayerEvent(VideoPlayerManager.PlayerEventType.PLAY.value, playerId, "");
            ActivitySDK.getInstance().nativeToJs(json);
        }

        @Override
        public void onStop() {
            String json = createPlayerEvent(VideoPlayerManager.PlayerEventType.PAUSED.value, playerId, "");
            ActivitySDK.getInstance().nativeToJs(json);
        }

        @Override
        public void onPause() {
            String json = createPlayerEvent(VideoPlayerManager.PlayerEventType.PLAY.value, playerId, "");
            ActivitySDK.getInstance().nativeToJs(json);
        }

        /**
         * The only callback that forwards text: the player's message becomes data.message.
         */
        @Override
        public void onError(String msg) {
            String json = createPlayerEvent(VideoPlayerManager.PlayerEventType.ERROR.value, playerId, msg);
            ActivitySDK.getInstance().nativeToJs(json);
        }
    }

    /**
     * When hostImpl is null nothing happens at all, and the callback is never called. Otherwise it
     * creates a player for the host's current activity and window, wires the close button and
     * event listener, and lets the host place it full size. The callback gets code 0 with the new
     * id on success, or code -8 when the host refuses.
     */
    public void startVodPlayer(ActivityHost hostImpl, VodPlayerInfo playerInfo, JsCallback callback) {
        if(hostImpl != null) {

            Activity activity = hostImpl.getCurrentActivity();
            WMVodPlayer player = VodPlayerManager.getInstance().createPlayer(activity);
            player.setWindow(hostImpl.getCurrentWindow());
            FloatWindowEvents btnListener = new FloatWindowEvents() {
                @Override
                public void onPlayStateChanged(boolean play) {

                }

                @Override
                public void onRestore() {

                }

                @Override
                public void isPlaying() {

                }

                // Here playerId resolves to the controller's field, because the local of the same
                // name is declared further down, so the message names whichever player last
                // started successfully. The weak reference is cleared before the message is sent.
                @Override
                public void close() {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", "onCloseVodPlayerEvent");
                        JSONObject data = new JSONObject();
                        data.put("playerId", playerId);
                        json.put("data", data);
                    } catch (JSONException e) {
                        Logger.d("IVodBtnClickListener close e = " + e.getMessage());
                    }
                    if (playerRef != null) {
                        playerRef.clear();
                    }

                    ActivitySDK.getInstance().nativeToJs(json.toString());
                }
            };
            player.setVodCloseClickListener(btnListener);
            // The id is the start time in milliseconds as text; it goes to the listener and, on
            // success, is stored and returned to the caller.
            String playerId = String.valueOf(System.currentTimeMillis());
            player.setPlayerListener(new JsPlayerListener(playerId));
            // Fills the parent and pins to its top-left corner; setVodPlayer decides how these
            // params are applied.
            RelativeLayout.LayoutParams vodParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            vodParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            vodParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            JSONObject obj;
            // The reference and id are stored only when the host accepts the player, so a refused
            // start leaves the previous player controllable.
            if (hostImpl.setVodPlayer(player, playerInfo, vodParams)) {
                playerRef = new WeakReference<>(player);
                WeakReference<FloatWindowEvents> btnListener_ref = new WeakReference<>(btnListener);
                this.playerId = playerId;
                obj = new JSONObject();
                try {
                    obj.put("code", 0);
                    obj.put("message", "成功");
                    JSONObject result = new JSONObject();
                    // result is put as a JSON string rather than a nested object, e.g.
                    // "result":"{\"playerId\":\"123\"}", so the page must parse it a second time.
                    result.put("playerId", this.playerId);
                    obj.put("result", result.toString());
                } catch (Exception e) {
                    Logger.e("json catch :" + e.getMessage());
                }
                if (callback != null) {
                    callback.onCallBack(obj.toString());
                }
            } else {
                obj = new JSONObject();
                try {
                    obj.put("code", -8);
                    obj.put("message", "失败");
                } catch (Exception e) {
                    Logger.e("json catch :" + e.getMessage());
                }
                if (callback != null) {
                    callback.onCallBack(obj.toString());
                }
            }
        }
    }

    /**
     * Precondition: info.urls must be non-null and non-empty, since the chosen stream is read with
     * get(playIndex). Each URL becomes one option at rate 1.0, titled with the resolution at the
     * same position when there is one.
     */
    public void startPlay(WMVodPlayer player, VodPlayerInfo info) {
        List<PlayOption> options = new ArrayList<>();
        for (int i = 0; i < info.urls.size(); i ++) {
            PlayOption.PlayOptionBuilder builder = new PlayOption.PlayOptionBuilder(1);
            builder.setUrl(info.urls.get(i));
            if (info.resolutions != null && i < info.resolutions.size()) {
                builder.setTitle(info.resolutions.get(i));
            }
            builder.setRate(1.0f);
            options.add(builder.build());
        }

        // Out-of-range defaults fall back to 0, checked separately for each list. Example: 3 URLs,
        // 2 resolutions and defaultPlayIndex 2 give playIndex 2 but resIndex 0, so the third
        // stream starts labelled with the first resolution.
        int playIndex = 0;
        int resIndex = 0;
        if (info.defaultPlayIndex >= 0 && info.defaultPlayIndex < info.urls.size()) {
            playIndex = info.defaultPlayIndex;
        }

        if (info.resolutions != null && info.defaultPlayIndex >= 0 && info.defaultPlayIndex < info.resolutions.size()) {
            resIndex = info.defaultPlayIndex;
        }
        // Empty when resolutions is null or has no entry at resIndex.
        String resolution = (info.resolutions != null && resIndex < info.resolutions.size()) ? info.resolutions.get(resIndex) : "";
        Logger.d("startPlay info.urls.get(index) = "
                + info.urls.get(playIndex) + ", info.resolutions.get(contentIndex) = " +
                resolution);
        Logger.d("startPlay index = " + playIndex + ", contentIndex = " + resIndex + ", info.title = " + info.title);
        VodPlayerManager.getInstance().play(player, info.urls.get(playIndex), info.title, resolution, options);
    }

    /**
     * Pauses only a player that still exists and is currently playing; the false argument is
     * passed through unchanged.
     */
    public void pause() {
        if (playerRef != null && playerRef.get() != null && playerRef.get().isPlaying()) {
            playerRef.get().pause(false);
        }
    }

    /**
     * Unlike pause, this resumes without checking the play state.
     */
    public void resume2() {
        if (playerRef != null && playerRef.get() != null) {
            playerRef.get().resume(false);
        }
    }

}
