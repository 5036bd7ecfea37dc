/*
 * Wraps a TXVodPlayer-based player and its TXCloudVideoView in a draggable layout, with an overlay
 * of playback controls on top. init builds the video surface first and then inflates the control
 * mask, so the controls are drawn above the video. Player events from the VOD listener set
 * mCurrentState, the seek bar, the time text and the play icon, and are passed on to an optional
 * PlayerCallback. User input from buttons, the seek bar, touch gestures and the rate/definition
 * chooser leads to pause, resume, startPlay or seek, and the shared isDragging flag keeps progress
 * events and the auto-hide task from overriding a drag in progress. A float-window mode shrinks
 * the view to a centred box and reports to FloatWindowEvents; close and restore either stop and
 * detach the view or return it to its embedded layout, depending on mCloseDirectly. startPlay has
 * to run before rate or definition choosing, retry and saving, because it creates the current
 * PlayOption those paths read.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.player.VodPlayerManager;
import com.wellevia.activity.player.callback.PlayerCallback;
import com.wellevia.activity.player.model.PlayOption;
import com.wellevia.activity.player.widget.vod.FloatWindowClickListener;
import com.wellevia.activity.player.widget.vod.FloatWindowEvents;
import com.wellevia.activity.player.widget.vod.FloatWindowVodView;
import com.wellevia.activity.player.widget.vod.VodGestureListener;
import com.wellevia.activity.player.widget.vod.VodShowView;
import com.wellevia.activity.thread.SingleThreadExecutor;
import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.activity.utils.DensityUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.VideoAlbumUtils;
import com.wellevia.player.WMVodChildPlayer;

import java.io.File;

public class WMVodPlayer extends DragPlayerView implements View.OnClickListener {

    /**
     * Playback states kept in mCurrentState. startPlay sets PLAYING or ERROR from its result code,
     * stopPlay sets IDLE or ERROR, pause and resume switch between PAUSED and PLAYING, and the
     * player's end event sets COMPLETED. The click, gesture and replay branches below test against
     * these values.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_ERROR = -1;

    /**
     * Integer tags that onClick reads from a clicked view's tag to pick pause, resume or retry.
     */
    public static final int TAG_START_BTN = 1;
    public static final int TAG_PAUSE_BTN = 2;
    public static final int TAG_REPLAY_BTN = 3;

    private VodShowView mContainerView;
    private TXCloudVideoView mTXCloudVideoView;
    private WMVodChildPlayer mTXVodPlayer;
    private View mLLHeaderInfo;
    private View mRLPlayInfo;
    private TextView mTVBackStage;
    private ImageView mIVFloatWindow;
    private ImageView mIVSaveVideo;
    private ImageView mIVFullScreen;
    private ImageView mIVPlayBtn;
    private TextView mTVDefinition;
    private TextView mTVDuration;
    private TextView mTVTextTitle;
    private TextView mTVTextContent;
    private TextView mTVVideoStatus;
    private SeekBar mSeekBar;
    private ImageView mIVLock;
    private TextView mTVTextRate;
    private LinearLayout mLLChangeStatus;
    private ImageView mIVStatusIcon;
    private ProgressBar mPBStatusProgress;

    /**
     * mPlayBtnDrawable is loaded from the "pause" image and is shown while video plays.
     * mPauseBtnDrawable is loaded from the "start" image and is shown while playback is paused,
     * stopped or failed.
     */
    private Drawable mPlayBtnDrawable;
    private Drawable mPauseBtnDrawable;

    /**
     * Set while the seek bar or a horizontal swipe is being dragged. While it is set, progress
     * events leave the seek bar alone and mainViewRunnable does not hide the controls.
     */
    private boolean isDragging = false;
    /**
     * Anchor of the current horizontal swipe: the playback time and duration read when the swipe
     * starts. Each scroll step measures its offset from this time, and both values are reset to 0
     * when the swipe ends.
     */
    private float startHorizontalTime = 0;

    private float startDuration = 0;
    private TextView mTVRateTips;
    private PlayerChooseControllerView mControllerView;

    /**
     * External listener for close, float-window and restore actions. It may be null, and every
     * call site checks it first.
     */
    private FloatWindowEvents mVodCloseClickListener;

    /**
     * mIsLock keeps the header and play bar hidden on tap while only the lock icon shows.
     * mIsFloatWindow stops the loading text from appearing in the small window.
     */
    private boolean mIsLock = false;
    private boolean mIsFloatWindow = false;
    /**
     * Handles the buttons on the float-window mask.
     */
    private FloatWindowClickListener mIVodFloatWindowClickListener = new FloatWindowClickListener() {
        @Override
        public void close() {
            Logger.d("close getParent() = " + getParent());
            // When mCloseDirectly is set, closing stops playback and takes this view out of its
            // parent. Otherwise the view goes back to normal mode: controls shown, dragging off
            // and gestures allowed again.
            if (mCloseDirectly) {
                stopPlay();
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(WMVodPlayer.this);
                }
            } else {
                mRLPlayInfo.setVisibility(View.VISIBLE);
                mIsFloatWindow = false;

                // Hides the controls again after 4000 ms.
                postMainViewRunnable(false);
                setCanDrag(false);

                mContainerView.setIsBanned(false);
                mFloatWindowVodMaskView.setVisibility(View.GONE);
            }
            // The outer listener is told about the close in both branches, after the view has been
            // handled.
            if (mVodCloseClickListener != null) {
                mVodCloseClickListener.close();
            }
        }

        @Override
        public boolean isPlaying() {
            // Toggles playback from the floating window. A completed video restarts from 0,
            // playing pauses and paused resumes. It returns true unless playback runs after the
            // toggle, so the button then shows the start icon.
            if (mCurrentState == STATE_COMPLETED) {
                Logger.d("mIVPlayBtn click. progress = " + mSeekBar.getProgress());
                // The player was stopped on PLAY_EVT_PLAY_END, so the video is started again from
                // mCurrentPlayUrl instead of just resumed.
                mTXVodPlayer.seek(0);
                startPlay(mCurrentPlayUrl);
            } else if (mCurrentState == STATE_PLAYING) {
                pause(false);
                mIVPlayBtn.setImageDrawable(mPauseBtnDrawable);
            } else if (mCurrentState == STATE_PAUSED) {
                mIVPlayBtn.setImageDrawable(mPlayBtnDrawable);
                resume(false);
            }
            return mCurrentState != STATE_PLAYING;
        }

        // Leaves float-window mode while playback keeps running, and tells the outer listener with
        // onPlayStateChanged(false).
        @Override
        public void onRestore() {
            if (mShowHeader) {
                mLLHeaderInfo.setVisibility(View.VISIBLE);
            }
            mRLPlayInfo.setVisibility(View.VISIBLE);
            mIsFloatWindow = false;
            postMainViewRunnable(false);
            if (mVodCloseClickListener != null) {
                mVodCloseClickListener.onPlayStateChanged(false);
            }
            if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                // The layout is reset to fill the parent only for RelativeLayout params and only
                // when mCloseDirectly is set. In the embedded case the float-window margins and
                // size stay as they were.
                if (mCloseDirectly) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    layoutParams.topMargin = 0;
                    layoutParams.leftMargin = 0;
                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    setLayoutParams(layoutParams);
                }
            }
            setCanDrag(false);
            mContainerView.setIsBanned(false);

            mFloatWindowVodMaskView.setVisibility(View.GONE);
        }

    };

    /**
     * Seeks when the user lets go of the seek bar. The bar only counts 0..100 (see setMax in
     * initButtons), so its progress is a percentage of the duration.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Logger.d("onProgressChanged progress = " + progress + ", fromUser = " + fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Marks the drag so that progress events stop moving the thumb under the finger.
            isDragging = true;
            Logger.d("onStartTrackingTouch");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isDragging = false;
            Logger.d("onStopTrackingTouch isplaying = " + isPlaying() + ", seekBar = " + seekBar.getProgress() + ", mTXVodPlayer.getDuration() = " + mTXVodPlayer.getDuration());
            // Converts the percentage to a time. For example, a 200 s video with the thumb at 37
            // seeks to 200 * 37 / 100 = 74 s.
            mTXVodPlayer.seek(mTXVodPlayer.getDuration() * seekBar.getProgress() / 100);
            // A paused video is resumed after the seek, so the new position plays at once.
            if (mCurrentState == STATE_PAUSED) {
                resume(true);
            }
            // Hides the controls again after 4000 ms.
            postMainViewRunnable(false);
        }
    };

    private PlayerCallback mPlayerListener;

    /**
     * Current playback state, one of the STATE_ values. It starts at IDLE.
     */
    private int mCurrentState = STATE_IDLE;
    private FloatWindowVodView mFloatWindowVodMaskView;
    /**
     * Guards against starting a second album save. It is set and cleared on the main thread, and
     * the save itself runs on a worker thread.
     */
    private volatile boolean mIsSaving = false;
    private boolean mShowHeader = true;
    /**
     * True unless setVodPlayerInfo allows embedding. When true, back and close stop playback and
     * remove this view from its parent.
     */
    private boolean mCloseDirectly = true;
    /**
     * URL of the last startPlay call, or empty before any call. Replays after completion restart
     * from it.
     */
    private String mCurrentPlayUrl = "";

    public WMVodPlayer(Context context) {
        this(context, null);
    }

    public WMVodPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WMVodPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Current rate and definition choice. It stays null until the first startPlay, and the
     * chooser, retry and save paths read it without a null check, so startPlay must come first.
     */
    private PlayOption mCurrentControllerListBean;
    /**
     * Handles a pick in the chooser overlay. Type 0 items change the play rate and type 1 items
     * switch to another definition URL. The overlay is hidden afterwards in either case.
     */
    private PlayerListAdapter.OnItemClickListener mIPlayerChooseListener = new PlayerListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(PlayOption playOption) {
            // Shows the chosen rate on the button and in a tip that disappears after 2000 ms, then
            // stores the rate so the chooser can mark it next time.
            if (playOption.getType() == 0) {
                mTVTextRate.setText(playOption.title);
                setPlayRate(playOption.rate);
                mTVRateTips.setText(playOption.title);
                mTVRateTips.setVisibility(VISIBLE);
                postRateInfoRunnable();
                mCurrentControllerListBean.rate = playOption.rate;
            } else if (playOption.getType() == 1) {
                // Picking the definition that is already playing does nothing except close the
                // chooser.
                Logger.d("definitionAddressList = " + playOption.url);
                Logger.d("mCurrentControllerListBean.definitionAddressList = " + mCurrentControllerListBean.url);
                if (!TextUtils.equals(playOption.url, mCurrentControllerListBean.url)) {
                    mTVDefinition.setText(playOption.title);
                    mTVVideoStatus.setVisibility(View.VISIBLE);
                    mTVVideoStatus.setText("切换中,请稍后...");
                    // Restarts the new URL at the current position. For example, progress 40 on a
                    // 300 s video gives 40 / 100 * 300 = 120 s, which is passed to setStartTime
                    // before startPlay.
                    float time = mSeekBar.getProgress() / 100f * mTXVodPlayer.getDuration();
                    Logger.d("setStartTime time = " + time);
                    mTXVodPlayer.setStartTime(time);

                    startPlay(playOption.url);

                    // The URL is stored only after startPlay has been called, so later comparisons
                    // and saving use the new source.
                    mCurrentControllerListBean.url = playOption.url;
                }
            }

            mControllerView.hide();
        }
    };

    /**
     * The video view is added before the control mask, so it is the bottom child and the controls
     * draw over it.
     */
    private void init() {
        removeAllViews();
        initPlayer();
        initButtons();
    }

    /**
     * Inflates the control mask, looks up its views by name through ResourceHelper and wires all
     * control listeners. It must run after initPlayer, because the player listeners set up there
     * write to these views.
     */
    private void initButtons() {
        setBackgroundColor(Color.BLACK);
        View containerView = View.inflate(getContext(), ResourceHelper.getLayoutId(getContext(), "wp_vod_player_mask"), null);
        addView(containerView);
        // The lock icon is added after the mask, so it sits above the controls at the right edge.
        mIVLock = getLockView();
        addView(mIVLock);

        mContainerView = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_player_container"));
        mIVPlayBtn = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_iv_play"));
        mTVDuration = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_tv_duration"));
        mLLHeaderInfo = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_ll_header"));
        mRLPlayInfo = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_rl_play_info"));
        mTVTextContent = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_tv_content"));
        mTVVideoStatus = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_tv_video_status"));
        mSeekBar = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_sb_progress"));
        mTVTextTitle = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_tv_title"));

        mLLChangeStatus = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_ll_change_status"));
        mIVStatusIcon = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_iv_change_status"));
        mPBStatusProgress = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_pb_change_progress"));

        mIVFloatWindow = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_iv_float_window"));
        mIVSaveVideo = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_iv_save_video"));
        mIVFullScreen = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_iv_fullscreen"));
        mTVBackStage = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_tv_backstage"));
        mTVTextRate = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_tv_rate"));
        mTVDefinition = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_tv_definition"));
        mTVRateTips = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_tv_rate_tips"));
        mFloatWindowVodMaskView = containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_fl_float_window_mask"));
        // Button presses on the float-window mask are routed to mIVodFloatWindowClickListener
        // above.
        mFloatWindowVodMaskView.setIVodFloatWindowClickListener(mIVodFloatWindowClickListener);

        mTVTextRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Schedules the main controls to hide 100 ms later, then opens the chooser on the
                // rate tab (0). The definition button below does the same with tab 1.
                postMainViewRunnable(true);
                showControllerView(0);
            }
        });

        mTVDefinition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                postMainViewRunnable(true);
                showControllerView(1);
            }
        });

        mTVBackStage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only forwards the press to the outer listener; the return value of isPlaying is
                // not used here.
                postMainViewRunnable(true);
                if (mVodCloseClickListener != null) {
                    mVodCloseClickListener.isPlaying();
                }
            }
        });

        mIVFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                postMainViewRunnable(true);
                if (mVodCloseClickListener != null) {
                    // Forwards the press to the outer listener's onRestore; this view's own layout
                    // is not changed here.
                    mVodCloseClickListener.onRestore();
                }
            }
        });

        containerView.findViewById(ResourceHelper.getViewId(getContext(), "wp_iv_back")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("close getParent() = " + getParent());
                // Unlike the float-window close, the embedded case does nothing to this view and
                // only notifies the outer listener.
                if (mCloseDirectly) {
                    stopPlay();
                    if (getParent() != null) {
                        ((ViewGroup) getParent()).removeView(WMVodPlayer.this);
                    }
                }
                if (mVodCloseClickListener != null) {
                    mVodCloseClickListener.close();
                }
            }
        });

        mIVFloatWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to float-window mode: dragging is turned on and the container's
                // gestures are blocked, so touches move the window instead of seeking or changing
                // volume.
                mIsFloatWindow = true;
                if (mVodCloseClickListener != null) {
                    mVodCloseClickListener.onPlayStateChanged(true);
                }
                setCanDrag(true);
                mContainerView.setIsBanned(true);

                // The box is centred in the parent's measured size when a parent exists, otherwise
                // in this view's own size. The layout only changes when the params are
                // RelativeLayout params.
                int currentWidth = getMeasuredWidth();
                int currentHeight = getMeasuredHeight();
                Logger.d("currentWidth= " + currentWidth + ", currentHeight = " + currentHeight);
                if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    if (getParent() != null) {
                        ViewGroup viewGroup = (ViewGroup) getParent();
                        currentWidth = viewGroup.getMeasuredWidth();
                        currentHeight = viewGroup.getMeasuredHeight();
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    int height = ScreenManager.getInstance().dipToPx(getContext(), 158);
                    int width = ScreenManager.getInstance().dipToPx(getContext(), 280);
                    // Example: a 1080 x 1920 px parent at density 3 gives a box of 840 x 474 px,
                    // so leftMargin = (1080 - 840) / 2 = 120 and topMargin = (1920 - 474) / 2 =
                    // 723.
                    layoutParams.topMargin = (currentHeight - height) / 2;
                    layoutParams.leftMargin = (currentWidth - width) / 2;
                    layoutParams.height = height;
                    layoutParams.width = width;
                    setParams(width, height, currentWidth, currentHeight);

                    setLayoutParams(layoutParams);
                }

                // Shows the float-window mask and hides the status, rate and loading overlays,
                // which do not fit in the small box. The main controls are then scheduled to hide
                // 100 ms later.
                mFloatWindowVodMaskView.setVisibility(View.VISIBLE);
                mLLChangeStatus.setVisibility(View.GONE);
                mTVRateTips.setVisibility(View.GONE);

                mTVVideoStatus.setVisibility(View.GONE);
                postMainViewRunnable(true);
            }
        });

        mIVSaveVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("mIVSaveVideo click.");
                // Only a local file that exists on disk can be saved; streamed URLs show a toast
                // and return.
                if (mCurrentControllerListBean == null || TextUtils.isEmpty(mCurrentControllerListBean.url) || !new File(mCurrentControllerListBean.url).exists()) {
                    Toast.makeText(getContext(), "不符合保存视频到相册的条件", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A second press while a save is running only shows a toast.
                if (mIsSaving) {
                    Toast.makeText(getContext(), "正在执行保存操作", Toast.LENGTH_SHORT).show();
                    return;
                }

                mIsSaving = true;

                // Copies the file to the album on a worker thread, then shows the result and
                // clears mIsSaving on the main thread. Because the flag is cleared only there, the
                // next save can start only after the result toast.
                SingleThreadExecutor.executeOnSingleThread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean isSaveSuccess = VideoAlbumUtils.saveVideoToAlbum(getContext(), mCurrentControllerListBean.url);
                        ThreadExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), isSaveSuccess ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
                                mIsSaving = false;
                            }
                        });
                    }
                });
            }
        });

        // Touch gestures on the container: horizontal swipes seek, taps show or hide the controls,
        // a double tap toggles pause, and vertical changes show brightness or volume.
        mContainerView.setIVodClickListener(new VodGestureListener() {
            @Override
            public void onScroll(float previousX, float distance, ScrollPhase phase) {
                Logger.d("mContainerView mCurrentState = " + mCurrentState);
                // Swipes are ignored with no player, an unknown duration (0 or less) or a finished
                // video. In that case a seek on END never happens for them either.
                if (mTXVodPlayer == null || mTXVodPlayer.getDuration() <= 0 || mCurrentState == STATE_COMPLETED) {
                    return;
                }
                float duration = mTXVodPlayer.getDuration();
                // On END, the seek bar progress built up during the swipe is turned into a real
                // seek, and the swipe anchor is cleared.
                if (phase == ScrollPhase.END) {
                    Logger.d("onHorizontalScroll isEnd = true");
                    mTXVodPlayer.seek(mTXVodPlayer.getDuration() * mSeekBar.getProgress() / 100);
                    if (mCurrentState == STATE_PAUSED) {
                        resume(true);
                    }
                    postMainViewRunnable(false);
                    isDragging = false;
                    startHorizontalTime = 0;
                    startDuration = 0;
                } else {
                    // START records the anchor time and duration. If the duration changes later,
                    // for example when it first becomes known, the anchor is taken again from the
                    // current time.
                    if (phase == ScrollPhase.START) {
                        startHorizontalTime = mTXVodPlayer.getCurrentPlaybackTime();
                        startDuration = mTXVodPlayer.getDuration();
                        isDragging = true;
                    }
                    if (startDuration != duration) {
                        startDuration = duration;
                        startHorizontalTime = mTXVodPlayer.getCurrentPlaybackTime();
                    }
                    Logger.d("mContainerView distance = " + distance);
                    float startTime = startHorizontalTime;
                    Logger.d("mContainerView startTime = " + startTime);
                    float rate = 6.0f;

                    // The finger distance is converted from px to dp and scaled by getRadius. With
                    // 6 dp per unit, a 120 s portrait video (radius 0.9) and a 60 dp swipe give
                    // dTime = (int)(0.9 * 60 / 6) = 9 s. A positive distance therefore moves back
                    // from the anchor.
                    int distance2 = DensityUtils.pxToDp(getContext().getApplicationContext(), distance);
                    Logger.d("mContainerView distanceDp = " + distance2);

                    int dTime = (int) (getRadius(duration) * distance2 / rate);
                    Logger.d("mContainerView dTime = " + dTime);
                    float currentTime = startTime - dTime;
                    Logger.d("mContainerView currentTime = " + currentTime + ",duration=" + duration);
                    // The thumb only previews the target here: anchor 50 s minus 9 s gives 41 /
                    // 120 * 100, about 34. Values below 0 or above 100 are clamped by the SeekBar.
                    float progress = currentTime / duration * 100;
                    Logger.d("mContainerView progress = " + progress);
                    mSeekBar.setProgress((int) progress);
                }
            }

            @Override
            public void onSingleTapUp() {
                // The lock icon being visible means the controls are showing. A tap on hidden
                // controls shows them (only the lock icon while locked) and hides them 4000 ms
                // later; a tap on visible controls hides them after 100 ms.
                boolean canShow = mIVLock.getVisibility() == VISIBLE;
                if (!canShow) {
                    if (!mIsLock) {
                        if (mShowHeader) {
                            mLLHeaderInfo.setVisibility(View.VISIBLE);
                        }
                        mRLPlayInfo.setVisibility(View.VISIBLE);
                    }
                    mIVLock.setVisibility(View.VISIBLE);
                }
                postMainViewRunnable(canShow);
            }

            @Override
            public void onDoubleTap() {
                Logger.d("mContainerView onDoubleTap");
                // Does nothing in IDLE, ERROR or COMPLETED.
                if (mCurrentState == STATE_PLAYING) {
                    pause(false);
                } else if (mCurrentState == STATE_PAUSED) {
                    resume(true);
                }
            }

            @Override
            public void onBrightnessChanged(float brightness) {
                Logger.d("mContainerView brightness = " + brightness);
                mIVStatusIcon.setImageResource(ResourceHelper.getDrawableId(getContext(), "wp_act_play_brightness"));
                // The brightness is shown as a percentage, for example 0.45 gives 45. The panel
                // hides 2000 ms after the last change.
                mPBStatusProgress.setProgress((int) (brightness * 100));
                mLLChangeStatus.setVisibility(View.VISIBLE);
                postStatusRunnable();
            }

            @Override
            public void onVolumeChanged(float volume) {
                Logger.d("mContainerView volume = " + volume);
                // A volume of exactly 0 shows the mute icon; any other value shows the high-volume
                // icon.
                mIVStatusIcon.setImageResource(ResourceHelper.getDrawableId(getContext(), volume == 0 ? "wp_act_play_volume_mute" : "wp_act_play_volume_high"));
                mPBStatusProgress.setProgress((int) (volume * 100));
                mLLChangeStatus.setVisibility(View.VISIBLE);
                postStatusRunnable();
            }
        });

        mPlayBtnDrawable = getContext().getResources().getDrawable(ResourceHelper.getDrawableId(getContext(), "wp_act_play_pause"));
        mPauseBtnDrawable = getContext().getResources().getDrawable(ResourceHelper.getDrawableId(getContext(), "wp_act_play_start"));

        // Same toggle as the float-window play button, but it also updates the mask's play status.
        // A finished video restarts from its stored URL.
        mIVPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("mIVPlayBtn click. mCurrentState = " + mCurrentState);
                if (mCurrentState == STATE_COMPLETED) {
                    Logger.d("mIVPlayBtn click. progress = " + mSeekBar.getProgress());
                    mTXVodPlayer.seek(0);
                    startPlay(mCurrentPlayUrl);
                } else if (mCurrentState == STATE_PLAYING) {
                    pause(false);
                    mIVPlayBtn.setImageDrawable(mPauseBtnDrawable);
                    mFloatWindowVodMaskView.setPlayStatus(false);
                } else if (mCurrentState == STATE_PAUSED) {
                    resume(false);
                    mIVPlayBtn.setImageDrawable(mPlayBtnDrawable);
                    mFloatWindowVodMaskView.setPlayStatus(true);
                }
            }
        });

        mIVLock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the lock passes the new state to the container. Locking hides the
                // controls after 100 ms; unlocking shows them again and hides them after 4000 ms.
                mIsLock = !mIsLock;
                mContainerView.setLocked(mIsLock);
                if (!mIsLock) {
                    if (mShowHeader) {
                        mLLHeaderInfo.setVisibility(View.VISIBLE);
                    }
                    mRLPlayInfo.setVisibility(View.VISIBLE);
                }
                mIVLock.setImageResource(ResourceHelper.getDrawableId(getContext(), mIsLock ? "wp_act_play_lock" : "wp_act_play_unlock"));
                postMainViewRunnable(mIsLock);
            }
        });

        mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // A maximum of 100 makes every progress value in this class a percentage of the duration.
        mSeekBar.setMax(100);
        mContainerView.setCanHorizontalScroll(true);
    }

    /**
     * Scales swipe distance to seconds. Videos of 60 s or more use 0.9; shorter ones scale down in
     * proportion to duration / 60, with 0.84 under 30 s. Landscape multiplies by 0.56. Examples:
     * 45 s in landscape gives 0.75 * 0.9 * 0.56 = 0.378, and 20 s in portrait gives about 0.333 *
     * 0.84 = 0.28.
     */
    private float getRadius(float duration) {
        final float VERTICAL_ROTATION = 1.0f;
        final float HORIZONTAL_ROTATION = 0.56f;
        float rotation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? VERTICAL_ROTATION : HORIZONTAL_ROTATION;
        if (duration >= 60) {
            return 0.9f * rotation;
        } else {
            float offset = duration / 60f;
            if (duration >= 30) {
                return offset * 0.9f * rotation;
            } else {
                return offset * 0.84f * rotation;
            }
        }
    }

    /**
     * Builds the 28 dp square lock icon, centred vertically at the right edge with half its width
     * as the right margin. It starts in the unlocked image.
     */
    private ImageView getLockView() {
        ImageView imageView = new ImageView(getContext());
        int width = ScreenManager.getInstance().dipToPx(getContext(), 28);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = width / 2;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(ResourceHelper.getDrawableId(getContext(), "wp_act_play_unlock"));
        return imageView;
    }

    /**
     * Creates the video surface filling this view and a WMVodChildPlayer that renders into it with
     * resolution-adjusted scaling. The VOD listener then drives the state and the control views.
     */
    private void initPlayer() {
        mTXCloudVideoView = new TXCloudVideoView(getContext());
        ResourceHelper.setViewId(mTXCloudVideoView, 20000);
        Logger.d("initPlayer window = " + mTXCloudVideoView.getWindowId());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTXCloudVideoView.setLayoutParams(layoutParams);
        addView(mTXCloudVideoView);
        mTXVodPlayer = new WMVodChildPlayer(getContext());

        mTXVodPlayer.setPlayerView(mTXCloudVideoView);
        mTXVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mTXVodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                Logger.i("event = " + event);
                // On play begin, the state becomes PLAYING, the loading text is cleared, both play
                // icons switch to playing, and the controls hide after 4000 ms.
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    if (mPlayerListener != null) {
                        mPlayerListener.onStart();
                    }
                    mCurrentState = STATE_PLAYING;
                    mTVVideoStatus.setVisibility(View.GONE);
                    mIVPlayBtn.setImageDrawable(mPlayBtnDrawable);
                    mFloatWindowVodMaskView.setPlayStatus(true);
                    postMainViewRunnable(false);
                } else if (event == -2305
                        || event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                    // Event -2305 and network disconnect are both reported to the callback with
                    // the event number, and the state becomes ERROR.
                    if (mPlayerListener != null) {
                        mPlayerListener.onError("failed due to error event " + event);
                    }

                    mCurrentState = STATE_ERROR;
                    mIVPlayBtn.setImageDrawable(mPauseBtnDrawable);
                    mFloatWindowVodMaskView.setPlayStatus(false);
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
                    if (mPlayerListener != null) {
                        mPlayerListener.onResume();
                    }
                    // The loading text is shown only outside float-window mode.
                    // PLAY_EVT_VOD_LOADING_END hides it again.
                    if (!mIsFloatWindow) {
                        mTVVideoStatus.setVisibility(View.VISIBLE);
                        mTVVideoStatus.setText("加载中,请稍后...");
                    }
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                    if (mPlayerListener != null) {
                        mPlayerListener.onComplete();
                    }
                    // At the end the time text shows the full duration on both sides. The player
                    // is stopped, so a later replay has to call startPlay again rather than
                    // resume.
                    mTVDuration.setText(getPlayTime((int) mTXVodPlayer.getDuration()) + "/" + getPlayTime((int) mTXVodPlayer.getDuration()));
                    mTXVodPlayer.stopPlay(true);
                    mCurrentState = STATE_COMPLETED;
                    mSeekBar.setProgress(100);
                    mIVPlayBtn.setImageDrawable(mPauseBtnDrawable);
                    mFloatWindowVodMaskView.setPlayStatus(false);
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                    Logger.d("bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS) = " + bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS) + ", isPlaying = " + isPlaying());
                    Logger.d("bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION) = " + bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION));
                    Logger.d("mainViewRunnable mContainerView = " + mContainerView.getVisibility() + ", mTXVodPlayer.getDuration() = " + mTXVodPlayer.getDuration());
                    // Progress events only update the UI while the player reports playing. Once
                    // completed, they keep both bars at 100.
                    if (isPlaying()) {
                        int canPlayTime = bundle.getInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS);
                        int currentPlayTime = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                        int durationTime = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION);
                        int seekProgress = 0;
                        if (durationTime != 0) {
                            // Integer percent of the duration, for example 30 s of 120 s gives 25.
                            // A duration of 0 leaves it at 0 to avoid dividing by zero.
                            seekProgress = currentPlayTime * 100 / durationTime;
                        }

                        // While dragging, the thumb is left where the user holds it, but the
                        // buffer bar, the float bar and the time text still update.
                        if (!isDragging) {
                            if (bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION) != 0) {
                                mSeekBar.setProgress(seekProgress);
                            }
                        }

                        int time = 0;
                        if (durationTime != 0) {
                            // The playable length is read under the milliseconds key and divided
                            // by 1000 first, to match the seconds used for the duration. For
                            // example, 45500 ms gives 45, then 45 * 100 / 90 = 50 for a 90 s
                            // video.
                            time = canPlayTime / 1000 * 100 / durationTime;
                        }
                        mSeekBar.setSecondaryProgress(time);
                        mFloatWindowVodMaskView.setProgress(seekProgress);
                        Logger.d("time = " + time + ", seekProgress = " + seekProgress);
                        Logger.d("canPlayTime = " + canPlayTime + ", currentPlayTime = " + currentPlayTime + ", durationTime = " + durationTime);
                        mTVDuration.setText(getPlayTime(currentPlayTime) + "/" + getPlayTime(durationTime));
                        mIVPlayBtn.setImageDrawable(mPlayBtnDrawable);
                    } else {
                        if (mCurrentState == STATE_COMPLETED) {
                            mSeekBar.setProgress(100);
                            mFloatWindowVodMaskView.setProgress(100);
                        }
                    }
                } else if (event == TXLiveConstants.PLAY_EVT_VOD_LOADING_END) {
                    mTVVideoStatus.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
            }
        });
    }


    /**
     * Maps a view's Integer tag to pause, resume or retry; any other tag value is ignored. A view
     * without a tag fails on the int cast.
     */
    @Override
    public void onClick(View view) {
        int tag = (int) view.getTag();
        switch (tag) {
            case TAG_PAUSE_BTN:
                pause(false);
                break;
            case TAG_START_BTN:
                resume(false);
                break;
            case TAG_REPLAY_BTN:
                retry();
                break;
        }
    }

    /**
     * Restarts from the URL in the current PlayOption, so startPlay must have run at least once
     * before.
     */
    private void retry() {
        stopPlay();
        startPlay(mCurrentControllerListBean.url);
    }

    /**
     * Hides the rate tip; it is posted with a 2000 ms delay.
     */
    private Runnable mRateInfoRunnable = new Runnable() {
        @Override
        public void run() {
            mTVRateTips.setVisibility(View.GONE);
        }
    };

    /**
     * Hides the brightness and volume panel; it is posted with a 2000 ms delay.
     */
    private Runnable mStatusRunnable = new Runnable() {
        @Override
        public void run() {
            mLLChangeStatus.setVisibility(View.GONE);
        }
    };

    /**
     * Hides the header, play bar, lock icon and float mask together. While a drag is in progress
     * it does nothing, so the controls stay visible until the drag ends and the task is posted
     * again.
     */
    private final Runnable mainViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDragging) {
                mLLHeaderInfo.setVisibility(View.GONE);
                mRLPlayInfo.setVisibility(View.GONE);
                mIVLock.setVisibility(View.GONE);
                mFloatWindowVodMaskView.setVisibility(View.GONE);
            }
            Logger.d("mainViewRunnable mContainerView = " + mContainerView.getVisibility() + ", isDragging = " + isDragging);
        }
    };

    /**
     * Formats a number of seconds as mm:ss, adding an hh: part only for an hour or more, each part
     * padded to two digits. For example, 65 gives "01:05" and 3725 gives "01:02:05".
     */
    private String getPlayTime(int time) {
        long hour = time / 3600;
        long minutes = (time % 3600) / 60;
        long seconds = time % 60;
        Logger.d("hour = " + hour + ", minutes = " + minutes + ", seconds = " + seconds);

        StringBuilder stringBuilder = new StringBuilder();
        if (hour > 0) {
            if (hour < 10) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hour).append(":");
        }
        if (minutes < 10) {
            stringBuilder.append(0);
        }
        stringBuilder.append(minutes).append(":");
        if (seconds < 10) {
            stringBuilder.append(0);
        }
        stringBuilder.append(seconds);
        return stringBuilder.toString();
    }


    /**
     * Pauses the player if one exists, notifies the callback, sets PAUSED and shows the paused
     * icon. The changeIcon argument is not read.
     */
    public void pause(boolean changeIcon) {
        if (mTXVodPlayer != null) {
            this.mTXVodPlayer.pause();
        }

        if (mPlayerListener != null) {
            mPlayerListener.onPrepared();
        }

        mCurrentState = WMVodPlayer.STATE_PAUSED;
        if (mIVPlayBtn != null) {
            mIVPlayBtn.setImageDrawable(mPauseBtnDrawable);
        }
    }

    /**
     * Stops playback, destroys the video view and drops both references. After this, startPlay
     * returns -1, reports an error and sets ERROR.
     */
    public void release() {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.stopPlay(true);
        }

        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onDestroy();
        }
        mTXVodPlayer = null;
        mTXCloudVideoView = null;
        mCurrentState = STATE_IDLE;
    }

    /**
     * From COMPLETED it restarts the stored URL, because the player was stopped at the end. PAUSED
     * seeks to 0 and resumes, PLAYING only seeks to 0, and IDLE or ERROR do nothing.
     */
    public void replay() {
        Logger.d("replay mCurrentState = " + mCurrentState);
        if (mCurrentState == STATE_COMPLETED) {
            startPlay(mCurrentPlayUrl);
        } else if (mCurrentState == STATE_PAUSED) {
            mTXVodPlayer.seek(0);
            resume(true);
        } else if (mCurrentState == STATE_PLAYING) {
            mTXVodPlayer.seek(0);
        }
    }

    /**
     * Resumes the player if one exists, notifies the callback, sets PLAYING and shows the playing
     * icon.
     */
    public void resume(boolean changeIcon) {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.resume();
        }

        if (mPlayerListener != null) {
            mPlayerListener.onPause();
        }

        mCurrentState = STATE_PLAYING;

        if (mIVPlayBtn != null) {
            mIVPlayBtn.setImageDrawable(mPlayBtnDrawable);
        }
    }

    /**
     * Also stores the flag, so later taps and restores only reshow the header when it is allowed.
     */
    public void setHeaderInfoShow(boolean visibility) {
        mShowHeader = visibility;
        this.mLLHeaderInfo.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setMute(boolean mute) {
        if (this.mTXVodPlayer != null) {
            mTXVodPlayer.setMute(mute);
        }
    }

    public void setPlayRate(float rate) {
        // Rates outside 0.5 to 2 are ignored without feedback, for example 3.0 leaves the current
        // rate unchanged.
        if (mTXVodPlayer != null && rate <= 2 && rate >= 0.5) {
            Logger.d("setPlayRate rate = " + rate);
            mTXVodPlayer.setRate(rate);
        }
    }

    public void setPlayerListener(PlayerCallback playerCallback) {
        this.mPlayerListener = playerCallback;
    }

    public void setRenderRotation(int angle) {
        // snaps the angle down to a multiple of 90; 360 and above map to 0
        int rotation = 0;
        if (angle >= 90) {
            rotation = 90;
            if (angle >= 180) {
                rotation = 180;
                if (angle >= 270) {
                    rotation = 270;
                    if (angle >= 360) {
                        rotation = 0;
                    }
                }
            }
        }

        if (this.mTXVodPlayer != null) {
            this.mTXVodPlayer.setRenderRotation(rotation);
        }
    }

    /**
     * The second argument is shown on the definition button, not in the content text view.
     */
    public void setTitle(String title, String content) {
        mTVTextTitle.setText(title);
        mTVDefinition.setText(content);
    }

    public void setVodCloseClickListener(FloatWindowEvents listener) {
        this.mVodCloseClickListener = listener;
    }

    /**
     * Applies button visibility from the info object; null leaves everything as it is. Back-stage
     * and full-screen are switched both ways, but float window, save, rate and definition are only
     * ever hidden here.
     */
    public void setVodPlayerInfo(VodPlayerInfo vodPlayerInfo) {
        if (vodPlayerInfo != null) {
            Logger.d("setVodPlayerInfo vodPlayerInfo = " + vodPlayerInfo);
            if (!vodPlayerInfo.showBackgroundBtn) {
                mTVBackStage.setVisibility(View.GONE);
            } else {
                mTVBackStage.setVisibility(View.VISIBLE);
            }

            if (!vodPlayerInfo.showFloatWindowBtn) {
                mIVFloatWindow.setVisibility(View.GONE);
            }
            if (!vodPlayerInfo.showSaveAlbumBtn) {
                mIVSaveVideo.setVisibility(View.GONE);
            }
            if (!vodPlayerInfo.showFullScreenBtn) {
                mIVFullScreen.setVisibility(View.GONE);
            } else {
                mIVFullScreen.setVisibility(View.VISIBLE);
            }
            if (!vodPlayerInfo.showRateBtn) {
                mTVTextRate.setVisibility(View.GONE);
            }
            if (!vodPlayerInfo.showResBtn) {
                mTVDefinition.setVisibility(View.GONE);
            }
            // Embedding hides the header for good and turns off mCloseDirectly, so back and close
            // no longer stop playback or remove the view.
            if (vodPlayerInfo.allowVideoEmbedded) {
                mShowHeader = false;
                mLLHeaderInfo.setVisibility(View.GONE);
            }
            mCloseDirectly = !vodPlayerInfo.allowVideoEmbedded;
        }
    }

    /**
     * Passed to the gesture container, which gets it before brightness changes can act on that
     * window.
     */
    public void setWindow(Window window) {
        if (mContainerView != null) {
            mContainerView.setWindow(window);
        }
    }

    /**
     * Returns the player's start code, where 0 means success, or -1 when there is no player. The
     * callback gets onStart or onError from the same code; onStart can come again later from
     * PLAY_EVT_PLAY_BEGIN.
     */
    public int startPlay(String url) {
        int result = -1;
        if (mTXVodPlayer != null) {
            result = mTXVodPlayer.startPlayUrl(url);
            mCurrentPlayUrl = url;
            // The save button is hidden when the new URL is not an existing local file. Nothing in
            // this method shows it again.
            if (TextUtils.isEmpty(mCurrentPlayUrl) || !new File(mCurrentPlayUrl).exists()) {
                mIVSaveVideo.setVisibility(View.GONE);
            }
        }

        if (mPlayerListener != null) {
            if (result == 0) {
                mPlayerListener.onStart();
            } else {
                mPlayerListener.onError("start play failed due to error code " + result);
            }
        }

        if (result == 0) {
            mCurrentState = STATE_PLAYING;
        } else {
            mCurrentState = STATE_ERROR;
        }

        // A default option is created on the first start, failed or not, as type 1 with rate 1.0.
        // It lets the rate and definition choosers and saving compare against the current URL.
        if (mCurrentControllerListBean == null) {
            PlayOption.PlayOptionBuilder builder = new PlayOption.PlayOptionBuilder(1);
            builder.setUrl(url);
            builder.setTitle("默认");
            builder.setRate(1.0f);
            mCurrentControllerListBean = builder.build();
        }

        return result;
    }

    /**
     * Returns the player's stop code, or -1 without a player. The state becomes IDLE on 0 and
     * ERROR otherwise, and the callback is told either way.
     */
    public int stopPlay() {
        int result = -1;
        if (mTXVodPlayer != null) {
            result = mTXVodPlayer.stopPlay(true);
        }

        if (mPlayerListener != null) {
            if (result == 0) {
                mPlayerListener.onStop();
            } else {
                mPlayerListener.onError("stop play failed due to error code " + result);
            }
        }

        mCurrentState = result == 0 ? STATE_IDLE : STATE_ERROR;

        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears pending hide tasks before detaching, so none of them runs against a view that is
        // no longer attached.
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Removing the task before posting it keeps at most one copy pending and restarts its delay.
     * Without a handler, before attach or after detach, nothing is posted.
     */
    private void postRunnable(Runnable runnable, long delayTime) {
        if (getHandler() != null) {
            getHandler().removeCallbacks(runnable);
            getHandler().postDelayed(runnable, delayTime);
        }
    }

    private void postStatusRunnable() {
        postRunnable(mStatusRunnable, 2000L);
    }

    private void postRateInfoRunnable() {
        postRunnable(mRateInfoRunnable, 2000L);
    }

    private void postMainViewRunnable(boolean canShow) {
        // True hides the controls after 100 ms and false after 4000 ms; each call replaces the
        // timer set by the previous one.
        postRunnable(mainViewRunnable, canShow ? 100 : 4000);
    }

    /**
     * A touch toggles the float mask: a visible mask is hidden after 100 ms, a hidden one is shown
     * at once.
     */
    @Override
    protected void TouchClick() {
        if (mFloatWindowVodMaskView.getVisibility() == View.VISIBLE) {
            postMainViewRunnable(true);
        } else {
            mFloatWindowVodMaskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the player directly and does not use mCurrentState; false when there is no player.
     */
    public boolean isPlaying() {
        if (mTXVodPlayer != null) {
            return mTXVodPlayer.isPlaying();
        }
        return false;
    }

    /**
     * The chooser overlay is created once, added as the top child and filled with the playlist and
     * speeds from VodPlayerManager at that time. Later calls only refresh the current choice and
     * show the requested tab.
     */
    private void showControllerView(int tabType) {
        if (mControllerView == null) {
            mControllerView = new PlayerChooseControllerView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(mControllerView, layoutParams);
            mControllerView.setPlayAddress(VodPlayerManager.getInstance().getPlaylist());
            mControllerView.setRateList(VodPlayerManager.getInstance().getPlaybackSpeeds());
            mControllerView.setItemCheckListener(mIPlayerChooseListener);
            mControllerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the overlay outside an item closes it.
                    mControllerView.hide();
                }
            });
        }

        // Passes the current option so the chooser can mark the playing rate and URL. It is null
        // if startPlay has not run yet.
        mControllerView.setCurrentPlayVideoInfo(mCurrentControllerListBean);

        mControllerView.show(tabType);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

}
