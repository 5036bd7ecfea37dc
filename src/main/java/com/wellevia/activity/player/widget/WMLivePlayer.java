/*
 * Plays a live stream through a WMLiveChildPlayer that renders into a full-size TXCloudVideoView
 * child, and reports results to one PlayerCallback. Player events arrive through an observer
 * registered at construction. startPlay, stopPlay, pause, resume and setMute check each return
 * code themselves: 0 counts as success and other codes become onError messages. The callbacks are
 * mapped as follows: start gives onStart, stop gives onStop, a successful pause or mute gives
 * onPrepared, and a successful resume or unmute, or a playing event, gives onPause. release stops
 * the stream and destroys the render view.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.wellevia.activity.player.callback.PlayerCallback;
import com.wellevia.activity.utils.Logger;
import com.wellevia.player.WMLiveChildPlayer;

/**
 * 此为直播播放器类
 */
public class WMLivePlayer extends FrameLayout {
    private TXCloudVideoView mTXCloudVideoView;
    private WMLiveChildPlayer mV2TXLivePlayer;
    private PlayerCallback mPlayerListener;

    public WMLivePlayer(Context context) {
        this(context, null);
    }

    public WMLivePlayer(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WMLivePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Clears any children first, so the render view ends up as the only child.
        removeAllViews();
        initPlayer();
    }

    /**
     * 初始化直播播放器
     */
    private void initPlayer() {
        mTXCloudVideoView = new TXCloudVideoView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTXCloudVideoView.setLayoutParams(params);
        addView(mTXCloudVideoView);
        mV2TXLivePlayer = new WMLiveChildPlayer(getContext());
        mV2TXLivePlayer.setRenderView(mTXCloudVideoView);
        // Fit mode scales the video so that all of it lies inside the view.
        mV2TXLivePlayer.setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit);

        // Only errors and the loading and playing events reach the listener; the resolution
        // callback only calls super.
        V2TXLivePlayerObserver v2TXLivePlayerObserver = new V2TXLivePlayerObserver() {
            @Override
            public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                super.onError(player, code, msg, extraInfo);
                if (mPlayerListener != null) {
                    mPlayerListener.onError(msg);
                }
            }

            @Override
            public void onVideoLoading(V2TXLivePlayer player, Bundle extraInfo) {
                super.onVideoLoading(player, extraInfo);
                if (mPlayerListener != null) {
                    // A loading event is reported as onResume.
                    mPlayerListener.onResume();
                }
            }

            @Override
            public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
                super.onVideoPlaying(player, firstPlay, extraInfo);
                if (mPlayerListener != null) {
                    mPlayerListener.onPause();
                }
            }

            @Override
            public void onVideoResolutionChanged(V2TXLivePlayer player, int width, int height) {
                super.onVideoResolutionChanged(player, width, height);
            }
        };
        mV2TXLivePlayer.setObserver(v2TXLivePlayerObserver);
    }

    /**
     * 获取 是否 正在播放中
     *
     * @return true 播放中 false 停止播放中
     */
    public boolean isPlaying() {
        if (mV2TXLivePlayer != null) {
            int ret = mV2TXLivePlayer.isPlaying();
            // Only a return of 1 counts as playing; any other value, or no player, gives false.
            return ret == 1;
        }
        return false;
    }


    /**
     * 恢复音视频播放，仅音频时只恢复音频
     */
    public void resume(boolean isAudioOnly) {
        if (mV2TXLivePlayer != null) {
            // Audio is resumed in every call, and video only when the call is not audio-only.
            // flag2 starts at -1, so an audio-only call would read as failed, but such calls skip
            // the listener entirely.
            int flag1 = mV2TXLivePlayer.resumeAudio();
            int flag2 = -1;
            if (!isAudioOnly) {
                flag2 = mV2TXLivePlayer.resumeVideo();
            }
            if (mPlayerListener != null && !isAudioOnly) {
                Logger.d("WMLivePlay startPlay flag1=" + flag1+", flag2="+flag2);
                if (flag1 == 0 && flag2 == 0) {
                    mPlayerListener.onPause();
                } else {
                    // Each failing step adds one message; for flag1 = 0 and flag2 = -3 the text is
                    // "resume video failed due to error code -3;".
                    StringBuilder errorMsg = new StringBuilder();
                    if (flag1 != 0) {
                        errorMsg.append("resume audio failed due to error code ").append(flag1).append(";");
                    }
                    if (flag2 != 0) {
                        errorMsg.append("resume video failed due to error code ").append(flag2).append(";");
                    }
                    mPlayerListener.onError(errorMsg.toString());
                }
            }
        }
    }

    /**
     * 获取设置静音 true 静音 false 取消静音
     *
     * @param isMute true 静音 false 取消静音
     */
    public void setMute(boolean isMute) {
        // Muting pauses audio and unmuting resumes it; a failure in either case gives an onError
        // message carrying the code.
        if (mV2TXLivePlayer != null) {
            if (isMute) {
                int flag = mV2TXLivePlayer.pauseAudio();
                if (mPlayerListener != null) {
                    if (flag == 0) {
                        mPlayerListener.onPrepared();
                    } else {
                        mPlayerListener.onError("pause audio failed due to error code " + flag + ";");
                    }
                }
            } else {
                int flag = mV2TXLivePlayer.resumeAudio();
                if (mPlayerListener != null) {
                    if (flag == 0) {
                        mPlayerListener.onPause();
                    } else {
                        mPlayerListener.onError("resume audio failed due to error code " + flag + ";");
                    }
                }
            }
        }
    }

    /**
     * 设置 监听器
     *
     * @param playerListener PlayerListener
     */

    public void setPlayerListener(PlayerCallback playerListener) {
        this.mPlayerListener = playerListener;
    }

    /**
     * 设置视角旋转的方向  视频上屏后，在渲染层旋转视频
     *
     * @param degree 角度 顺时针旋转的角度 0 - 90 - 180 - 270
     */
    public void setRenderRotation(int degree) {
        // Degrees are bucketed downward: under 90, or 360 and above, give 0; 90–179 give 90;
        // 180–269 give 180; and 270–359 give 270. So 200 maps to 180 and -90 maps to 0.
        V2TXLiveDef.V2TXLiveRotation rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
        if (degree >= 90) {
            if (degree < 180) {
                rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation90;
            } else if (degree < 270) {
                rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation180;
            } else if (degree < 360) {
                rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation270;
            } else {
                rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
            }
        }
        if (mV2TXLivePlayer != null) {
            mV2TXLivePlayer.setRenderRotation(rotation);
        }
    }

    /**
     * 声音大小设置
     *
     * @param volumeProgress 音量
     */
    public void setVolume(int volumeProgress) {
        if (mV2TXLivePlayer != null) {
            // The return code is only logged; the listener is not told of a failure.
            int flag = mV2TXLivePlayer.setPlayoutVolume(volumeProgress);
            Logger.d("WMLivePlay setVolume volume="+volumeProgress+", flag="+flag);
        }
    }


    /**
     * 开始播放
     *
     * @param playUrl String 播放地址
     * @return int 播放状态码 0-开始播放
     */
    public int startPlay(String playUrl) {
        // Stays -1 when there is no player, so the caller sees a non-zero code.
        int flag = -1;
        if (mV2TXLivePlayer != null) {
            flag = mV2TXLivePlayer.startPlayUrl(playUrl);
        }
        if (mPlayerListener != null) {
            Logger.d("WMLivePlay startPlay flag=" + flag);
            if (flag == 0) {
                mPlayerListener.onStart();
            } else if (flag == -2 || flag == -3) {
                mPlayerListener.onError("start play failed due to error code " + flag);
            }
        }
        return flag;
    }

    /**
     * 停止播放
     *
     * @return 停止后的状态码。0-停止播放
     */
    public int stopPlay() {
        int flag1 = -1;
        if (mV2TXLivePlayer != null) {
            flag1 = mV2TXLivePlayer.stopPlay();
        }
        // Unlike in startPlay, every non-zero code, including -1 for no player, reaches onError.
        if (mPlayerListener != null) {
            if (flag1 == 0) {
                mPlayerListener.onStop();
            } else {
                mPlayerListener.onError("stop play failed due to error code " + flag1);
            }
        }
        return flag1;
    }

    /**
     * 暂停音视频播放，仅音频时只暂停视频
     */
    public void pause(boolean isAudioOnly) {
        if (mV2TXLivePlayer != null) {
            int flag1 = -1;
            // Audio is paused only when the call is not audio-only, while video is paused in every
            // call. As in resume, audio-only calls skip the listener.
            if (!isAudioOnly) {
                flag1 = mV2TXLivePlayer.pauseAudio();
            }
            int flag2 = mV2TXLivePlayer.pauseVideo();
            if (mPlayerListener != null && !isAudioOnly) {
                if (flag1 == 0 && flag2 == 0) {
                    mPlayerListener.onPrepared();
                } else {
                    StringBuilder errorMsg = new StringBuilder();
                    if (flag1 != 0) {
                        errorMsg.append("pause audio failed due to error code ").append(flag1).append(";");
                    }
                    if (flag2 != 0) {
                        errorMsg.append("pause video failed due to error code ").append(flag2).append(";");
                    }
                    mPlayerListener.onError(errorMsg.toString());
                }
            }
        }
    }

    public void release(){
        if(mV2TXLivePlayer != null){
            // Stops through the child player directly, so no onStop or onError is sent.
            mV2TXLivePlayer.stopPlay();
        }
        if(mTXCloudVideoView != null){
            mTXCloudVideoView.onDestroy();
        }
    }
}
