/*
 * Static handlers that turn bridge requests into calls on VideoPlayerManager and LiveShowUtil,
 * then answer through a JsCallback. Most replies are JSON with code, message and a nested result
 * object; the release, background and settings handlers reply with "{}". closeVodPlayer sends no
 * callback reply and instead pushes an event to the page through ActivitySDK.nativeToJs.
 * sendResult skips a null callback, but createVideoPlayer's null-context path, closeLive and
 * getLiveShowState call the callback directly.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.BackgroundInfo;
import com.wellevia.activity.models.PlayerControlInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.PlayerInfo2;
import com.wellevia.activity.models.SizeInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.models.WindowStyleInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SharedPrefsHelper;
import com.wellevia.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveBridge {
    /**
     * With no context the callback gets {"canPlay":false} and nothing is created; with a null info
     * it returns without replying.
     */
    public static void createVideoPlayer(Context context, PlayerInfo info, JsCallback jsCallback) {
        if (context == null) {
            JSONObject obj = new JSONObject();
            try {
                JSONObject result = new JSONObject();
                result.put("canPlay", false);
                obj.put("code", -1);
                obj.put("message", "构建View的Context 为空，没有打开直播的Webview");
                obj.put("result", result);
                jsCallback.onCallBack(result.toString());
            } catch (JSONException e) {
                Logger.e("createVideoPlayer canPlay e = " + e.getMessage());
            }
            return;
        }
        if (info == null) {
            return;
        }
        String playerId = VideoPlayerManager.getInstance().createLivePlayer(context, info);
        JSONObject obj = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            result.put("playerId", playerId);
            // The stored volume, defaulting to 100 when unset, is both echoed to the page and
            // applied to the new player.
            int volume = SharedPrefsHelper.getInstance(context).getIntOrDefault("KEY_LIVE_VOLUME", 100);
            result.put("volume", volume);
            obj.put("code", 0);
            obj.put("message", "成功");
            obj.put("result", result);
            VideoPlayerManager.getInstance().setVolume(volume, false);
        } catch (Exception e) {
            Logger.e("createVideoPlayer e = " + e.getMessage());
        }
        sendResult(jsCallback, obj.toString());
    }

    /**
     * A null info produces no player and no reply.
     */
    public static void createPlayerByRequest(Context context, VodPlayerInfo info, JsCallback jsCallback) {
        if (info != null) {
            String playerId = VideoPlayerManager.getInstance().createVodPlayer(context, info);
            JSONObject obj = new JSONObject();
            try {
                JSONObject result = new JSONObject();
                result.put("playerId", playerId);
                obj.put("code", 0);
                obj.put("message", "成功");
                obj.put("result", result);
            } catch (JSONException e) {
                Logger.e("createVideoPlayer e = " + e.getMessage());
            }
            sendResult(jsCallback, obj.toString());
        }
    }

    public static void controlVideoPlayer(PlayerControlInfo info, JsCallback jsCallback) {
        if (info == null) {
            return;
        }
        // handleLiveCommand returns the volume, which the reply echoes with the caller's player
        // id.
        int volume = VideoPlayerManager.getInstance().handleLiveCommand(info);
        JSONObject obj = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            result.put("playerId", info.playerId);
            result.put("volume", volume);
            obj.put("code", 0);
            obj.put("message", "成功");
            obj.put("result", result);
        } catch (JSONException e) {
            Logger.e("controlVideoPlayer e = " + e.getMessage());
        }
        sendResult(jsCallback, obj.toString());
    }

    /**
     * Forwards only the size info to setWebViewScreenInfo and replies with "{}".
     */
    public static void releaseVideoPlayer(SizeInfo info, JsCallback jsCallback) {
        VideoPlayerManager.getInstance().setWebViewScreenInfo(info);
        sendResult(jsCallback, "{}");
    }

    /**
     * A colour takes precedence over a URL; if info is null or both fields are empty, both values
     * passed on are null.
     */
    public static void changeStreamAddress(BackgroundInfo info, JsCallback jsCallback) {
        if (info != null) {
            if (!TextUtils.isEmpty(info.backgroundColor)) {
                VideoPlayerManager.getInstance().setBackground(info.backgroundColor, null);
            } else if (!TextUtils.isEmpty(info.backgroundUrl)) {
                VideoPlayerManager.getInstance().setBackground(null, info.backgroundUrl);
            } else {
                VideoPlayerManager.getInstance().setBackground((String) null, (String) null);
            }
        } else {
            VideoPlayerManager.getInstance().setBackground((String) null, (String) null);
        }
        if (jsCallback != null) {
            jsCallback.onCallBack("{}");
        }
    }

    /**
     * The manager is released before the reply is built, so the page hears success only after
     * release returns; playerId is included only when info is given.
     */
    public static void closeLive(PlayerInfo2 info, JsCallback jsCallback) {
        VideoPlayerManager.getInstance().release();
        JSONObject obj = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            if (info != null) {
                result.put("playerId", info.playerId);
            }
            obj.put("code", 0);
            obj.put("message", "success");
            obj.put("result", result);
            jsCallback.onCallBack(obj.toString());
        } catch (JSONException e) {
            Logger.e("closeLive e = " + e.getMessage());
        }
    }


    /**
     * transparent and canDrag apply independently when present. fullScreen equal to 1 wins over
     * percent, and only that branch applies the rotation degree. Otherwise a percent above 0
     * rescales the view and calls onPrepared; zero or below leaves the layout unchanged.
     */
    public static void updateLiveSettings(WindowStyleInfo info, JsCallback jsCallback) {
        if (info != null && info.transparent != null) {
            LiveShowUtil.setWebViewTransparent(info.transparent.booleanValue());
        }
        if (info != null && info.canDrag != null) {
            LiveShowUtil.setCanDrag(info.canDrag.booleanValue());
        }
        if (info != null && info.fullScreen == 1) {
            LiveShowUtil.onUpdateLayoutFullScreen();
            VideoPlayerManager.getInstance().setRotation(info.degree);
        } else if (info != null && info.percent > 0) {
            LiveShowUtil.setScreenPercent(info.percent);
            VideoPlayerManager.getInstance().onPrepared();
        }
        if (jsCallback != null) {
            jsCallback.onCallBack("{}");
        }
    }

    // Releases the player and notifies the page through a native-to-JS event.
    public static void closeVodPlayer(JsCallback jsCallback) {
        VideoPlayerManager.getInstance().release();
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "onCloseVodPlayerEvent");
            obj.put("data", new JSONObject());
            ActivitySDK.getInstance().nativeToJs(obj.toString());
        } catch (JSONException e) {
            Logger.d("IVodBtnClickListener close e = " + e.getMessage());
        }
    }

    /**
     * Shared null-safe delivery used by the create, control and update handlers.
     */
    private static void sendResult(JsCallback jsCallback, String result) {
        if (jsCallback != null) {
            jsCallback.onCallBack(result);
        }
    }

    /**
     * A null info sends no reply; otherwise the reply echoes the player id after handleVodCommand
     * runs.
     */
    public static void updateVideoPlayer(PlayerControlInfo info, JsCallback jsCallback) {
        if (info != null) {
            VideoPlayerManager.getInstance().handleVodCommand(info);
            JSONObject obj = new JSONObject();
            try {
                JSONObject result = new JSONObject();
                result.put("playerId", info.playerId);
                obj.put("code", 0);
                obj.put("message", "成功");
                obj.put("result", result);
            } catch (JSONException e) {
                Logger.e("controlVideoPlayer e = " + e.getMessage());
            }
            sendResult(jsCallback, obj.toString());
        }
    }

    public static void getLiveShowState(JsCallback jsCallback) {
        JSONObject obj = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            // Reports the current value of LiveShowUtil.screenPercent, the field setScreenPercent
            // in updateLiveSettings is given.
            result.put("scalePercent", LiveShowUtil.screenPercent);
            obj.put("code", 0);
            obj.put("message", "success");
            obj.put("result", result);
            jsCallback.onCallBack(obj.toString());
        } catch (JSONException e) {
            Logger.e("getLiveShowState e = " + e.getMessage());
        }
    }

}
