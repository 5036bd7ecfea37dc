/*
 * Stand-in for Unity's UnityPlayerActivity (the Unity engine is a host that is not rebuilt): a plain
 * Activity that shows the game's view (mUnityPlayer) and sets UnityPlayer.currentActivity as the
 * engine's launch does.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    /**
     * Unlike Unity's activity, this one doesn't pass pause, resume or destroy on to mUnityPlayer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
