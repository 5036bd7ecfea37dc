/*
 * Callbacks for gestures on the video view: taps, horizontal scrolls tagged START, PROGRESS or
 * END, and brightness and volume as fractions from 0 to 1.
 */
package com.wellevia.activity.player.widget.vod;

public interface VodGestureListener {

     void onScroll(float distanceX, float distanceY, ScrollPhase phase);

     void onDoubleTap();

     void onSingleTapUp();

     /**
      *
      * @param progress 0 ~ 1
      */
     void onBrightnessChanged(float progress);

     /**
      *
      * @param progress 0 ~ 1
      */
     void onVolumeChanged(float progress);

    enum ScrollPhase {
        START, PROGRESS, END
     }
}
