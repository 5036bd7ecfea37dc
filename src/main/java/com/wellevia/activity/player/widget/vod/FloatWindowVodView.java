/*
 * A floating mini-player view that inflates its layout by resource name and exposes close, restore
 * and play buttons plus a progress bar. Button taps go to a single FloatWindowClickListener, and
 * with none set they do nothing. The play icon is set either from the listener's answer on a tap
 * or from setPlayStatus.
 */
package com.wellevia.activity.player.widget.vod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.wellevia.activity.player.widget.ResourceHelper;

public class FloatWindowVodView extends FrameLayout {

    /**
     * Null until setIVodFloatWindowClickListener is called, which is why each click handler checks
     * it.
     */
    private FloatWindowClickListener mIVodFloatWindowClickListener;

    public FloatWindowVodView(Context context) {
        super(context);
        init();
    }

    public FloatWindowVodView(Context context,
        AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatWindowVodView(Context context, AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates into this view itself, so the lookups below search the layout's children; the
        // layout must contain views with these names.
        inflate(getContext(), ResourceHelper.getLayoutId(getContext(), "wp_vod_float_window_view"), this);
        findViewById(ResourceHelper.getViewId(getContext(), "wp_iv_close")).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (mIVodFloatWindowClickListener != null) {
                    mIVodFloatWindowClickListener.close();
                }
            }
        });

        findViewById(ResourceHelper.getViewId(getContext(), "wp_iv_float_window_restore")).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (mIVodFloatWindowClickListener != null) {
                    mIVodFloatWindowClickListener.onRestore();
                }
            }
        });

        // Kept in a field because both the click handler and setPlayStatus change its image.
        mIVPlay = findViewById(ResourceHelper.getViewId(getContext(), "wp_iv_float_play"));
        mIVPlay.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (mIVodFloatWindowClickListener != null) {
                    // The listener toggles playback and returns true unless it plays afterwards:
                    // the start icon then, the pause icon otherwise.
                    mIVPlay.setImageResource(ResourceHelper.getDrawableId(getContext(), mIVodFloatWindowClickListener
                        .isPlaying() ? "wp_act_play_start" : "wp_act_play_pause"));
                }
            }
        });
        mPBFloatWindow =  findViewById(ResourceHelper.getViewId(getContext(), "wp_pb_float_progress"));
    }

    private ImageView mIVPlay;
    private ProgressBar mPBFloatWindow;

    public void setIVodFloatWindowClickListener(
        FloatWindowClickListener IVodFloatWindowClickListener) {
        this.mIVodFloatWindowClickListener = IVodFloatWindowClickListener;
    }

    /**
     * Uses the opposite sense to the click handler: true shows the pause icon and false shows the
     * start icon.
     */
    public void setPlayStatus(boolean isPlaying) {
        mIVPlay.setImageResource(ResourceHelper.getDrawableId(getContext(), !isPlaying ? "wp_act_play_start" : "wp_act_play_pause"));
    }

    /**
     * The value is passed to the bar unscaled, so it must fall within the bar's range as set by
     * the layout.
     */
    public void setProgress(int progress) {
        mPBFloatWindow.setProgress(progress);
    }
}
