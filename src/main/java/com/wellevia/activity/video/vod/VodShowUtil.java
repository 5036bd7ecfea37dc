/*
 * Shows a single full-screen on-demand video overlay on top of an activity and reports its outcome
 * to an IVodShowListener. All state lives in static fields, so only one overlay exists at a time.
 * openVodShowView validates its input, inflates the layout, wires the player's close button and
 * playback callbacks to the listener, then posts playback to the main handler. closeVodShowView
 * stops the player, detaches the view, drops the listener and closes the bridge entry; the close
 * button and close() both lead into it.
 */
package com.wellevia.activity.video.vod;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.player.VodPlayerManager;
import com.wellevia.activity.player.callback.PlayerCallback;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.player.widget.vod.FloatWindowEvents;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResUtils;

public class VodShowUtil {
    /**
     * Inflated overlay root; it stays set if it had no parent when the overlay was closed.
     */
    private static View vodShowView;
    /**
     * Non-null while an overlay is active, which makes a second open fail with -502.
     */
    private static WMVodPlayer vodPlayer;
    /**
     * Receives completion and failures; it is cleared on every close, so callbacks arriving
     * afterwards are dropped.
     */
    private static IVodShowListener showListener;
    /**
     * Id passed to WebViewBridgeManager on close and reset to empty right after.
     */
    private static String webViewId = "";

    /**
     * Input failures are reported with -501 (null activity or empty url) or -502 (player already
     * active) and return without touching any state. If inflation yields null, nothing is reported
     * to the listener.
     */
    public static void openVodShowView(Activity activity, String url, IVodShowListener listener) {
        if (activity == null) {
            if(listener != null){
                listener.onFail(-501, "Activity can't be null!");
            }
            Logger.e("Activity or config can't be null!");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            if(listener != null){
                listener.onFail(-501, "url can't be null!");
            }
            Logger.e("url can't be null!");
            return;
        }

        if (vodPlayer != null) {
            if(listener != null){
                listener.onFail(-502, "already playing video.");
            }
            Logger.e("already playing video.");
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Logger.d("openVodShowView layoutInflater.");
        if (layoutInflater != null) {
            View liveShowView = layoutInflater.inflate(ResUtils.getLayoutId(activity, "wp_act_layout_video_vod"), null);
            if (liveShowView != null) {
                // Clears whatever an earlier overlay left behind; it must run before showListener
                // is assigned below, because closing nulls the listener.
                closeVodShowView(false);

                VodShowUtil.vodShowView = liveShowView;
                // If the layout has no such view, the field stays null: the overlay is still
                // attached, but nothing plays and a later open is not blocked.
                VodShowUtil.vodPlayer = liveShowView.findViewById(ResUtils.getViewId(activity, "vodPlayer"));
                showListener = listener;
                activity.addContentView(liveShowView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (vodPlayer != null) {
                    vodPlayer.setWindow(activity.getWindow());
                    vodPlayer.setVodCloseClickListener(new FloatWindowEvents() {
                        @Override
                        public void onPlayStateChanged(boolean play) {

                        }

                        @Override
                        public void onRestore() {

                        }

                        @Override
                        public void isPlaying() {

                        }

                        @Override
                        public void close() {
                            // Reported before close(), since closing nulls showListener and the
                            // -508 would otherwise be lost.
                            if (showListener != null) {
                                showListener.onFail(-508, "close button clicked.");
                            }
                            VodShowUtil.close();
                        }
                    });
                    vodPlayer.setPlayerListener(new PlayerCallback() {
                        @Override
                        public void onPrepared() {

                        }

                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onResume() {

                        }

                        @Override
                        public void onComplete() {
                            if (showListener!= null) {
                                showListener.onComplete();
                            }
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onError(String msg) {
                            if (showListener!= null) {
                                // Playback errors reuse -502, the same code as "already playing
                                // video.", so only the message tells them apart.
                                showListener.onFail(-502, msg);
                            }
                        }
                    });
                    // Runs on a later main-loop turn; startPlay reads vodPlayer at that point, so
                    // a close in between turns playback into a no-op.
                    SdkEnvironment.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            startPlay(url);
                        }
                    });
                }
            }
        }
        Logger.d("openVodShowView end.");

    }

    static void startPlay(String url) {
        playVodUrl(url);
    }

    /**
     * Every step is guarded, so calling this with nothing open only clears the listener, closes
     * the bridge entry and resets webViewId.
     */
    public static void closeVodShowView(boolean withWebView) {
        if (vodPlayer != null) {
            vodPlayer.stopPlay();
            vodPlayer = null;
        }

        if (vodShowView != null) {
            // A view without a parent is neither removed nor cleared.
            if(vodShowView.getParent() != null) {
                Logger.d("closeVodShowView. liveShowView = " + vodShowView);
                ((ViewGroup)vodShowView.getParent()).removeView(vodShowView);
                vodShowView = null;
            }
        }
        showListener = null;
        Logger.d("closeLiveShowView mLiveWebViewId = " + webViewId);
        WebViewBridgeManager.getInstance().close(webViewId);
        webViewId = "";
        Logger.d("closeVodShowView end. VOD_SHOW_VIEW = " + vodShowView + ", VOD_SHOW_PLAYER = " + vodPlayer);

    }
    /**
     * Same teardown as closeVodShowView, called from the close-button handler.
     */
    public static void close() {
        closeVodShowView(true);
    }

    /**
     * 播放点播url
     * @param url 点播url
     */
    private static void playVodUrl(String url) {
        Logger.d("VodShowUtil startPlay url = " + url);
        // Null when the overlay was closed before the posted start ran.
        if (vodPlayer != null) {
            // The extra arguments are fixed (an empty string, "超清" and null); only the url changes
            // from call to call.
            VodPlayerManager.getInstance().play(vodPlayer, url, "", "超清", null);
        }
    }

}
