/*
 * Turns touches on the video area into player gestures through a GestureDetector. Taps and double
 * taps are forwarded. Vertical drags change window brightness on the left half and music volume on
 * the right half. When enabled, a drag whose first scroll is mainly sideways becomes a horizontal
 * scroll reported to a VodGestureListener. onTouch feeds the detector and closes a horizontal drag
 * on finger up; the inner GestureListener keeps per-drag state that each down resets. isBanned
 * stops all handling, while isLocked stops only drag handling.
 */
package com.wellevia.activity.player.widget.vod;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.wellevia.activity.utils.Logger;

public class VodShowView extends RelativeLayout implements View.OnTouchListener {

    private GestureDetector mGestureDetector;
    private VodGestureListener mIVodClickListener;

    /**
     * Taken from the Activity context on first brightness use, unless setWindow has already
     * supplied it.
     */
    private Window mWindow;

    private boolean isLocked = false;
    private boolean isBanned = false;
    private boolean canHorizontalScroll = false;

    /**
     * Set by the gesture listener when a drag turns horizontal and cleared by onTouch on finger
     * up, so END is sent once per horizontal drag.
     */
    private boolean isHorizontalScroll = false;
    private GestureListener mSimpleOnGestureListener;

    public enum GestureState {
        ON_DOWN,
        ON_SCROLL
    }

    public enum ScrollDirection {
        UP_BOTTOM,
        LEFT_RIGHT
    }

    public VodShowView(Context context) {
        super(context);
        init(context);
    }

    public VodShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VodShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int getMaxVolume() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(
            AudioManager.STREAM_MUSIC);
    }

    /**
     * Returns the window's brightness from 0 to 1. A value of -1 means the window follows the
     * system, so the system setting (0 to 255, or 125 if missing) is read and scaled; for example,
     * 204 gives 0.8.
     */
    private float getScreenBrightness(Context context){
        if (mWindow == null) {
            mWindow = ((Activity)context).getWindow();
        }
        WindowManager.LayoutParams attributes = mWindow.getAttributes();
        float value = attributes.screenBrightness;
        if ( value == -1){
            int anInt = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125) ;
            value = anInt * 1.0f / 255;
        }
        return value;
    }

    private int getVolume() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(
            AudioManager.STREAM_MUSIC);
    }

    private void init(Context context) {
        mSimpleOnGestureListener = new GestureListener();
        this.mGestureDetector = new GestureDetector(context, mSimpleOnGestureListener);
        setOnTouchListener(this);
    }

    private void saveScreenBrightness(int paramInt) {
        Settings.System.putInt(getContext().getContentResolver(), "screen_brightness", paramInt);
    }

    /**
     * Flags 0 change the stream without showing the system volume UI. The listener receives volume
     * divided by maxVolume; for example, 6 of 15 gives 0.4.
     */
    private void setVolume(int volume,int maxVolume) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(
            AudioManager.STREAM_MUSIC, volume, 0);
        if (mIVodClickListener != null) {
            mIVodClickListener.onVolumeChanged(volume * 1f /maxVolume);
        }
    }

    /**
     * brightness is a change, not a level: it is added to the current brightness and clamped, so
     * 0.5 + 0.1 gives 0.6 and 0.95 + 0.1 gives 1. Only this window changes, not the system
     * setting. An Activity context is required unless setWindow was called first.
     */
    public void changeAppBrightness(Context context, float brightness) {
        if (mWindow == null) {
            mWindow = ((Activity)context).getWindow();
        }
        Logger.e("getScreenBrightness(context) = " + getScreenBrightness(context) + ", brightness = " + brightness);
        float brightnessPercent = brightness + getScreenBrightness(context);
        Logger.e("brightnessPercent = " + brightnessPercent);

        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.screenBrightness = Math.min(Math.max(brightnessPercent, 0), 1);
        mWindow.setAttributes(lp);
        if (mIVodClickListener != null) {
            mIVodClickListener.onBrightnessChanged(lp.screenBrightness);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed and skips the detector, so no gesture
        // callbacks fire.
        if (isBanned) {
            return false;
        }
        if(mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        // Sends END with zero distances only if the drag had turned horizontal.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mIVodClickListener != null && isHorizontalScroll) {
                mIVodClickListener.onScroll(0, 0, VodGestureListener.ScrollPhase.END);
            }
            isHorizontalScroll = false;
        }
        return true;
    }

    /**
     * Holds state from one onDown to the end of its drag; onDown resets it.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * 0 for the left half of the view and 1 for the right half, fixed at the down event.
         */
        private int touchSide;
        private float accumulatedDistanceY = 0;
        private float accumulatedDistanceX = 0;
        private GestureState gestureState = GestureState.ON_DOWN;
        private ScrollDirection scrollDirection = ScrollDirection.UP_BOTTOM;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Logger.d("onDoubleTap");
            if (mIVodClickListener != null) {
                mIVodClickListener.onDoubleTap();
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Logger.d("onDown");
            // Clears the per-drag totals and the direction, so each drag is vertical until its
            // first scroll decides otherwise.
            accumulatedDistanceY = 0;
            accumulatedDistanceX = 0;
            touchSide = e.getX() < (float)getWidth() / 2 ? 0 : 1;
            gestureState = GestureState.ON_DOWN;
            scrollDirection = ScrollDirection.UP_BOTTOM;
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
            Logger.d("onFling");
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
            Logger.d("onScroll distanceX = " + distanceX + ", distanceY = " + distanceY);
            Logger.d("onScroll e1 = " + e1.getAction() + ", e2 = " + e2.getAction());
            if (!isLocked) {

                // GestureDetector reports each distance as the previous position minus the current
                // one, so an upward drag adds positive Y and a leftward drag adds positive X.
                accumulatedDistanceY += distanceY;
                accumulatedDistanceX += distanceX;

                Logger.d("e1.getAction() = " + e1.getAction() + ", e2 = " + e2.getAction());
                Logger.d("canHorizontalScroll=" + canHorizontalScroll);
                boolean isHorizontal = false;
                if (canHorizontalScroll) {
                    Logger.d("enumEventAction == EventAction.ON_DOWN" + (gestureState == GestureState.ON_DOWN));
                    // Only the first scroll event after a down picks the direction, using that
                    // event's own distances; later events keep that choice.
                    if (gestureState == GestureState.ON_DOWN) {
                        gestureState = GestureState.ON_SCROLL;

                        Logger.d("[distanceX,distanceY]=[" + distanceX + "," + distanceY + "]");
                        if (Math.abs(distanceX) > Math.abs(distanceY)) {
                            isHorizontal = true;
                            isHorizontalScroll = isHorizontal;
                            Logger.d("direction is left_right");
                            scrollDirection = ScrollDirection.LEFT_RIGHT;
                        }
                    }
                }

                // Vertical is the default, so when horizontal scrolling is disabled every drag
                // adjusts brightness or volume.
                if (scrollDirection == ScrollDirection.UP_BOTTOM) {
                    if (e2.getAction() == MotionEvent.ACTION_MOVE) {
                        Logger.d("e1.getX() = " + e1.getX() + ", e2 = " + e2.getX() +  ", getHeight() = " + getHeight() + ", MODE = " + touchSide);
                        if (touchSide == 0) {
                            // A drag over one third of the height spans the full brightness range;
                            // with a height of 900, a 30 px upward move gives 0.1. The total is
                            // cleared after each step because brightness accepts fractions.
                            float delta = accumulatedDistanceY / ((float) getHeight() / 3);
                            Logger.d("brightness = " + delta + ", currentDistanceY = " + accumulatedDistanceY);
                            changeAppBrightness(getContext() ,  delta);
                            accumulatedDistanceY = 0;
                        } else {
                            int maxVolume = getMaxVolume();
                            // Volume moves in whole steps, so the distance is kept until it makes
                            // at least one step. With height 900 and max 15, a 10 px move gives
                            // 0.5, which truncates to 0 and is kept. 15 more px give 1.25, which
                            // truncates to 1; the total is then cleared and the 0.25 remainder is
                            // lost.
                            int delta = (int)(accumulatedDistanceY * maxVolume /  (getHeight()/ 3));
                            if (Math.abs(delta) >= 1) {
                                accumulatedDistanceY = 0;
                            }
                            int volume = getVolume() + delta;
                            Logger.d("volume = " + volume + ", currentDistanceY = " + accumulatedDistanceY +", getMaxVolume() = " + maxVolume);
                            // Clamped to the range 0 to max before it is written.
                            setVolume(volume > 0 ? Math.min(volume, maxVolume) : 0, maxVolume);
                        }
                    }
                } else {
                    // Passes this event's distance and the total X since the down. START marks
                    // only the event that picked the direction; later events are PROGRESS.
                    if (mIVodClickListener != null) {
                        mIVodClickListener.onScroll(distanceX, accumulatedDistanceX, isHorizontal ? VodGestureListener.ScrollPhase.START : VodGestureListener.ScrollPhase.PROGRESS);
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * Fires on every tap, including the first tap of a double tap, because this is not the
         * confirmed single-tap callback.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Logger.d("onSingleTapUp");
            if (mIVodClickListener != null) {
                mIVodClickListener.onSingleTapUp();
            }
            return super.onSingleTapUp(e);
        }
    }

    /**
     * true lets the next drag become horizontal if its first movement is mainly sideways; false
     * keeps every drag vertical.
     */
    public void setCanHorizontalScroll(boolean banned) {
        Logger.d("setCanHorizontalScroll banned = " + banned);
        this.canHorizontalScroll = banned;
    }

    public void setIVodClickListener(VodGestureListener IVodClickListener) {
        this.mIVodClickListener = IVodClickListener;
    }

    /**
     * true makes onTouch ignore all touches until it is cleared.
     */
    public void setIsBanned(boolean banned) {
        Logger.d("setIsBanned banned = " + banned);
        this.isBanned = banned;
    }

    /**
     * While locked, drags change nothing, but taps and double taps still reach the listener.
     */
    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    /**
     * Sets the window that brightness changes apply to, so the context is never cast to Activity.
     */
    public void setWindow(Window window) {
        this.mWindow = window;
    }
}
